package doit.dy.play;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import api.ApiServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs each test against the API stand-in, with the app's requests held until settle() runs them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private final PausedExecutorService requests = new PausedExecutorService();

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    @Before
    public void holdRequests() {
        ShadowPausedAsyncTask.overrideExecutor(requests);
    }

    @After
    public void restartServer() throws Exception {
        ApiServer.start();
    }

    /** Runs the requests under way and delivers what follows on the main thread. */
    protected void settle() {
        requests.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settles until done holds, giving the app's own worker threads time to finish. */
    protected void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            settle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("the app did not get there");
    }

    /** Lets the app run, a second of device time at a step, until activity opens another screen. */
    protected Intent nextScreen(Activity activity) throws InterruptedException {
        settle(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        return shadowOf(activity).getNextStartedActivity();
    }
}
