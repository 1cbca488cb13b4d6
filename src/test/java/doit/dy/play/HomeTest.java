package doit.dy.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;

import api.ApiServer;
import doit.dy.play.ui.detail.ActDetail;
import doit.dy.play.ui.home.ActHome;
import doit.dy.play.ui.home.ActHomeNew;
import doit.dy.play.ui.home.ActSetting;
import doit.dy.play.utils.config.Configuration;
import doit.dy.play.utils.config.Constants;
import doit.dy.play.utils.tools.ToolJson;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {

    private final Configuration config = Configuration.getInstance();

    /** As startup leaves it: the menu, the sys_info answer and a fix in 北京. */
    @Before
    public void startedUp() throws Exception {
        config.initData();
        // The keys and values are unquoted, which org.json accepts. ToolJson turns every value
        // into a string, so the temperatures arrive as "-6" and "4".
        config.setMapSysInfo(ToolJson.getMapByJson(
                "{weather:{北京:{weather:晴,low_temp:-6,high_temp:4}},android:{}}"));
        config.setBdLocation(new BDLocation(39.9, 116.4, "北京市", "北京市", "景山前街"));
    }

    private <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        settle();
        return activity;
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The row of a section, as the list shows it. */
    private static View row(Activity home, int position) {
        ListView lv = home.findViewById(R.id.lv);
        // The row comes straight from the adapter with no convertView, so it is always built
        // fresh, whatever the list has laid out.
        return lv.getAdapter().getView(position, null, lv);
    }

    /** The list's sections, the footer left out. */
    private static int sections(Activity home) {
        // For example, an adapter count of 5 means four sections plus the footer.
        return ((ListView) home.findViewById(R.id.lv)).getAdapter().getCount() - 1;
    }

    private static void change(Activity home) {
        ListView lv = home.findViewById(R.id.lv);
        // The footer is always the last adapter item, and its change button asks for the next
        // page.
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)
                .findViewById(R.id.change).performClick();
    }

    @Test
    public void homeShowsTheFirstScenarioAndACardOpensItsDetail() {
        ActHome home = open(ActHome.class);
        assertEquals("全部精选", text(home, R.id.title_tv_title));
        assertEquals("景山前街", text(home, R.id.tv_street));
        // The weather line is built from sys_info as the weather, a tab, then low~high followed by
        // ℃.
        assertEquals("晴\t-6~4℃", text(home, R.id.tv_temp));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.layout_loading).getVisibility());
        assertEquals(4, sections(home));
        View row = row(home, 0);
        assertEquals("人文景点", text(row, R.id.tv_title));
        ViewPager pager = row.findViewById(R.id.homePagerView1);
        assertEquals(2, pager.getAdapter().getCount());
        // instantiateItem builds the view of card 0, and clicking it starts the detail intent
        // checked below.
        View card = (View) pager.getAdapter().instantiateItem(pager, 0);
        assertEquals("故宫博物院", text(card, R.id.tv_title));
        card.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ActDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("0", detail.getStringExtra("data_type"));
        assertEquals("101", detail.getStringExtra("detail_id"));

        // Row 3 is the activities section, so its card opens the detail with type "1".
        View activityCard = (View) ((ViewPager) row(home, 3).findViewById(R.id.homePagerView1))
                .getAdapter().instantiateItem(pager, 0);
        activityCard.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("1", next.getStringExtra("data_type"));
        assertEquals("201", next.getStringExtra("detail_id"));

        // The bottom-right button opens the settings screen.
        home.findViewById(R.id.layout_buttom_right).performClick();
        assertEquals(ActSetting.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changeLoadsTheNextPageUntilThereIsNoMore() {
        ActHome home = open(ActHome.class);
        // The second page holds a single section. Its footer reads 没有更多了 and is disabled, so no
        // further page can be requested.
        change(home);
        settle();
        assertEquals(1, sections(home));
        assertEquals("精彩活动", text(row(home, 0), R.id.tv_title));
        ListView lv = home.findViewById(R.id.lv);
        TextView footer = lv.getAdapter().getView(1, null, lv).findViewById(R.id.change);
        assertEquals("没有更多了", footer.getText().toString());
        assertFalse(footer.isEnabled());
    }

    @Test
    public void gridOpensClosesAndAPickReloadsFromTheFirstPage() {
        ActHome home = open(ActHome.class);
        change(home);
        settle();
        GridView gv = home.findViewById(R.id.gv);
        View back = home.findViewById(R.id.layout_gv_back);
        // The bottom-left button shows the grid together with its back layer. Back hides them
        // without finishing the screen.
        home.findViewById(R.id.layout_buttom_left).performClick();
        assertEquals(View.VISIBLE, gv.getVisibility());
        assertEquals(View.VISIBLE, back.getVisibility());
        home.onBackPressed();
        assertEquals(View.GONE, back.getVisibility());
        assertFalse("Back closed the grid only", home.isFinishing());

        home.findViewById(R.id.layout_buttom_left).performClick();
        assertEquals(10, gv.getAdapter().getCount());
        // Picking grid item 1 hides the grid at once and reloads from the first page for that
        // scenario, whose name becomes the title.
        gv.performItemClick(gv.getAdapter().getView(1, null, gv), 1, 1);
        assertEquals(View.GONE, back.getVisibility());
        settle();
        assertEquals("吃点好的", text(home, R.id.title_tv_title));
        assertEquals(1, sections(home));
        assertEquals("美食推荐", text(row(home, 0), R.id.tv_title));
        // With the grid closed, back finishes the screen.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void serverDownShowsTheErrorAndRetryLoadsAgain() throws Exception {
        // The server is stopped before the screen opens, so the first load fails. The screen shows
        // the error layout and toast, and the list holds only the footer.
        ApiServer.stop();
        ActHome home = open(ActHome.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_error).getVisibility());
        assertEquals(Constants.ERROR_SERVICE, ShadowToast.getTextOfLatestToast());
        assertEquals(0, sections(home));
        ApiServer.start();
        home.findViewById(R.id.refresh).performClick();
        settle();
        assertEquals(View.INVISIBLE, home.findViewById(R.id.layout_error).getVisibility());
        assertEquals(4, sections(home));
    }

    @Test
    public void tipForAnotherCityAndForNoFix() {
        // With a fix outside 北京, the street is still shown, but the weather line is replaced by a
        // tip.
        config.setBdLocation(new BDLocation(31.2, 121.5, "上海市", "上海市", "南京东路"));
        ActHome home = open(ActHome.class);
        assertEquals("南京东路", text(home, R.id.tv_street));
        assertEquals("当前只开通了北京", text(home, R.id.tv_temp));
        // An empty BDLocation means there is no fix, so ActHomeNew shows its fallback text in the
        // street view.
        config.setBdLocation(new BDLocation());
        assertEquals("定位失败，默认进入北京", text(open(ActHomeNew.class), R.id.tv_street));
    }

    @Test
    public void stripsEndWithTheLastCardAndPagesWrapRound() {
        ActHomeNew home = open(ActHomeNew.class);
        assertEquals(4, sections(home));
        LinearLayout strip = row(home, 3).findViewById(R.id.layout_scrol);
        // The strip holds the section's two cards followed by a closing card reading 没有了~~.
        assertEquals(3, strip.getChildCount());
        assertEquals("故宫夜游", text(strip.getChildAt(0), R.id.tv_title));
        assertEquals("没有了~~", text(strip.getChildAt(2), R.id.tv_title));
        strip.getChildAt(1).performClick();
        // The middle card opens its own detail, id 202.
        assertEquals("202", shadowOf(home).getNextStartedActivity().getStringExtra("detail_id"));
        change(home);
        settle();
        assertEquals(1, sections(home));
        // A change on the last page wraps back to page 0, so all four sections return.
        change(home);
        settle();
        assertEquals("page_no went back to 0", 4, sections(home));
    }

    @Test
    public void aRecycledRowIsRebuiltForItsNewSection() {
        // As on a phone: in touch mode, and laid out again once shown, so the list keeps rows
        // to reuse.
        new Instrumentation().setInTouchMode(true);
        ActHomeNew home = open(ActHomeNew.class);
        ListView lv = home.findViewById(R.id.lv);
        change(home);
        settle();
        // The list is laid out again so the one-section page becomes real child views.
        lv.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View lastPage = lv.getChildAt(0);
        change(home);
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // assertSame proves the same row view was reused. The checks that follow show it was
        // rebuilt for 人文景点, with a fresh strip of three children, instead of keeping the old
        // page's content.
        assertSame(lastPage, lv.getChildAt(0));
        assertEquals("人文景点", text(lastPage, R.id.tv_title));
        LinearLayout strip = lastPage.findViewById(R.id.layout_scrol);
        assertEquals(3, strip.getChildCount());
        assertEquals("故宫博物院", text(strip.getChildAt(0), R.id.tv_title));
    }
}
