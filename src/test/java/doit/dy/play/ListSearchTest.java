/*
 * Drives the list and search screens under Robolectric and checks what they show. The list shows
 * its loading layout on setup, and hides both the loading and error layouts once its request
 * completes. A failing request shows the error layout and the service error toast, and the refresh
 * control asks again. The search screen must finish on back with the hold enter and out_to_right
 * exit transition.
 */
package doit.dy.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import api.ApiServer;
import doit.dy.play.ui.home.ActList;
import doit.dy.play.ui.home.ActSearch;
import doit.dy.play.utils.config.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ListSearchTest extends AppTestBase {

    @Test
    public void listLoadsThenShowsNeitherView() {
        ActList list = Robolectric.buildActivity(ActList.class).setup().get();
        // Checked before settle(), so the loading layout must be visible as soon as setup returns,
        // not only after the answer arrives.
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_loading).getVisibility());
        settle();
        assertEquals(View.INVISIBLE, list.findViewById(R.id.layout_loading).getVisibility());
        assertEquals(View.INVISIBLE, list.findViewById(R.id.layout_error).getVisibility());
    }

    @Test
    public void listFailureShowsTheErrorAndRetryAsksAgain() throws Exception {
        ApiServer.stop();
        ActList list = Robolectric.buildActivity(ActList.class).setup().get();
        settle();
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_error).getVisibility());
        assertEquals(Constants.ERROR_SERVICE, ShadowToast.getTextOfLatestToast());
        // Restarting the server before the click means the retry is expected to succeed, which the
        // last assertion checks.
        ApiServer.start();
        list.findViewById(R.id.refresh).performClick();
        // Checked before settle(): the refresh click must switch back to the loading layout at
        // once.
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_loading).getVisibility());
        settle();
        assertEquals(View.INVISIBLE, list.findViewById(R.id.layout_error).getVisibility());
    }

    @Test
    public void searchLeavesOnBackWithItsTransition() {
        ActSearch search = Robolectric.buildActivity(ActSearch.class).setup().get();
        search.onBackPressed();
        assertTrue(search.isFinishing());
        assertEquals(R.anim.hold, shadowOf(search).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.out_to_right, shadowOf(search).getPendingTransitionExitAnimationResourceId());
    }
}
