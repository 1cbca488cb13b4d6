package doit.dy.play;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import doit.dy.play.ui.home.ActLoading;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start, not a test: the API stand-in serves on 127.0.0.1, the location stand-in has a fix in
 * 北京, and ActLoading, the launcher, starts under Robolectric as the app's host. Once startup is
 * done it prints the screen it lands on. Run it with: mvn -q test -Dtest=AppStart
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        LocationClient.setFix(new BDLocation(39.9163, 116.3972, "北京市", "北京市", "景山前街4号"));
        // A phone is in touch mode, so lists keep no selection that scrolls them.
        new Instrumentation().setInTouchMode(true);
        ActLoading loading = Robolectric.buildActivity(ActLoading.class).setup().get();
        Intent next = nextScreen(loading);
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("== " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
