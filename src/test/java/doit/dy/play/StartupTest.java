/*
 * Runs the startup screen ActLoading, with LocationClient.setFix choosing the device fix. Startup
 * must open ActHome once, finish, and leave the shared Configuration filled. Configuration is a
 * singleton, so its location, system info and menu list are cleared before each test. waitForHome
 * asserts the end state: ten menu entries, the first with its icon name and drawable. The cases
 * are a real fix, no fix, a location arriving while the menu still loads, a stopped server, and
 * LocationHelper's report counting across starts.
 */
package doit.dy.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import api.ApiServer;
import doit.dy.play.ui.home.ActHome;
import doit.dy.play.ui.home.ActLoading;
import doit.dy.play.utils.config.Configuration;
import doit.dy.play.utils.services.App;
import doit.dy.play.utils.tools.gps.LocationHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class StartupTest extends AppTestBase {

    private final Configuration config = Configuration.getInstance();

    @Before
    public void clearConfiguration() {
        // Configuration.getInstance() is shared across tests, so without this a location or menu
        // left by an earlier test could satisfy the assertions.
        config.setBdLocation(null);
        config.setMapSysInfo(null);
        config.getListDingzhi().clear();
    }

    /** Lets startup run its course and checks where it ends. */
    private void waitForHome(ActLoading loading) throws InterruptedException {
        Intent home = nextScreen(loading);
        assertEquals(ActHome.class.getName(), home.getComponent().getClassName());
        // nextScreen has already taken the home intent, so a further started activity here would
        // mean home was opened twice.
        assertNull("ActHome is opened once", shadowOf(loading).getNextStartedActivity());
        assertTrue(loading.isFinishing());
        assertEquals(10, config.getListDingzhi().size());
        assertEquals("全部精选", config.getListDingzhi().get(0).get("icon_name"));
        assertEquals(R.drawable.item_quanbujingxuan, config.getListDingzhi().get(0).get("icon_code"));
    }

    @Test
    public void startupOpensHomeWithConfigurationFilled() throws Exception {
        LocationClient.setFix(new BDLocation(39.9, 116.4, "北京市", "北京市", "景山前街"));
        waitForHome(Robolectric.buildActivity(ActLoading.class).setup().get());
        assertEquals("北京市", config.getBdLocation().getCity());
        Map<String, Object> weather = (Map<String, Object>) config.getMapSysInfo().get("weather");
        assertTrue(weather.containsKey("北京"));
        assertTrue(config.getAndroid() instanceof Map);
    }

    @Test
    public void withoutFixItGoesOnAfterThreeReports() throws Exception {
        LocationClient.setFix(null);
        ActLoading loading = Robolectric.buildActivity(ActLoading.class).setup().get();
        settle();
        // With no fix, a location is expected only after the third report; six seconds is too
        // short for that, so none is stored yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull("two reports without a fix are not enough", config.getBdLocation());
        waitForHome(loading);
        // The location stored after three empty reports has no city and the no-position latitude
        // Double.MIN_VALUE, 4.9E-324.
        assertNull(config.getBdLocation().getCity());
        assertEquals(4.9E-324, config.getBdLocation().getLatitude(), 0);
    }

    @Test
    public void aStartAfterAFixCountsItsReportsAfresh() {
        List<Object> sent = new ArrayList<Object>();
        // The callback collects each obj the helper sends, so sent.size() counts delivered
        // locations.
        LocationHelper helper = new LocationHelper(new Handler(Looper.getMainLooper(), msg -> sent.add(msg.obj)));
        LocationClient.setFix(new BDLocation(39.9, 116.4, "北京市", "北京市", "景山前街"));
        helper.start();
        shadowOf(Looper.getMainLooper()).idle();
        // With a fix, the first report is passed on at once.
        assertEquals(1, sent.size());
        LocationClient.setFix(null);
        // Restarting after a fix must count empty reports from zero again: six seconds still
        // deliver nothing, and five more bring the second delivery.
        helper.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("two reports without a fix are not enough", 1, sent.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, sent.size());
    }

    @Test
    public void aLocationWhileTheMenuLoadsWaitsForTheMenu() throws Exception {
        LocationClient.setFix(null);
        ActLoading loading = Robolectric.buildActivity(ActLoading.class).setup().get();
        // Holding the lock on the app's AssetManager blocks the loading thread when it reads the
        // menu, so the location can arrive before the menu is done.
        synchronized (App.getInstance().getAssets()) { // holds the loader in the menu's asset read
            settle(() -> Thread.getAllStackTraces().keySet().stream().anyMatch(t ->
                    t.getState() == Thread.State.BLOCKED
                            && t.getClass().getSimpleName().equals("LoadingThread")));
            // Ten seconds is long enough for a location to be stored even without a fix, yet home
            // must not open while the menu is held.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertNotNull(config.getBdLocation());
            assertNull("no home before the menu", shadowOf(loading).peekNextStartedActivity());
        }
        // Leaving the synchronized block releases the asset lock, after which startup must still
        // reach home.
        waitForHome(loading);
    }

    @Test
    public void serverDownStillLoadsTheMenu() throws Exception {
        LocationClient.setFix(null);
        ApiServer.stop();
        waitForHome(Robolectric.buildActivity(ActLoading.class).setup().get());
        // The failed system-info answer is still stored, with status NO, and the menu loads
        // anyway.
        assertEquals("NO", config.getMapSysInfo().get("status"));
    }
}
