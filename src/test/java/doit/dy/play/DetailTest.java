package doit.dy.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;

import api.ApiServer;
import doit.dy.play.ui.detail.ActDetail;
import doit.dy.play.utils.config.Constants;
import doit.dy.play.utils.tools.gps.ActBaidu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DetailTest extends AppTestBase {

    /** Opens the detail page as a home card does. */
    private ActDetail open(String dataType, String id) {
        // These are the same extras a home card sends, as HomeTest checks on the intents it
        // captures.
        Intent it = new Intent().putExtra("data_type", dataType).putExtra("detail_id", id);
        ActDetail detail = Robolectric.buildActivity(ActDetail.class, it).setup().get();
        // Without settle() the request stays held and the page would still be empty when the
        // assertions run.
        settle();
        return detail;
    }

    private static String text(ActDetail detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private static int shown(ActDetail detail, int id) {
        return detail.findViewById(id).getVisibility();
    }

    @Test
    public void placeFillsThePageAndItsRowsOpenMapAndDialer() {
        ActDetail detail = open("0", "101");
        assertEquals("故宫博物院", text(detail, R.id.title_tv_title));
        assertEquals("故宫博物院", text(detail, R.id.tv_title));
        assertEquals("08:30-17:00", text(detail, R.id.tv_opentime));
        assertEquals("冬日雪后的故宫最美，记得早点入园。", text(detail, R.id.tv_tuijianliyou));
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.detailPagerView1)).getAdapter().getCount());
        // The price text comes back as a Spanned, because the figures in it carry colour spans.
        Spanned price = (Spanned) ((TextView) detail.findViewById(R.id.tv_jine)).getText();
        ForegroundColorSpan[] spans = price.getSpans(0, price.length(), ForegroundColorSpan.class);
        assertEquals("旺季60元，淡季40元", price.toString());
        // Only the figures directly before 元 are coloured, so the text gives exactly two spans,
        // over "60" and "40", in order.
        assertEquals(2, spans.length);
        assertEquals("60", price.subSequence(price.getSpanStart(spans[0]), price.getSpanEnd(spans[0])).toString());
        assertEquals("40", price.subSequence(price.getSpanStart(spans[1]), price.getSpanEnd(spans[1])).toString());
        assertEquals(detail.getResources().getColor(R.color.doit_blue), spans[0].getForegroundColor());

        detail.findViewById(R.id.layout_dizhi).performClick();
        // getNextStartedActivity removes the intent it returns, so the later dial check sees only
        // the intent from the phone row.
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActBaidu.class.getName(), map.getComponent().getClassName());
        assertEquals("故宫博物院", map.getStringExtra("name"));
        // A delta of 0 requires the coordinates to pass through unchanged.
        assertEquals(39.9163, map.getDoubleExtra("place_lat", 0), 0);
        assertEquals(116.3972, map.getDoubleExtra("place_lng", 0), 0);

        detail.findViewById(R.id.layout_phone).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The phone row dials through the tel: scheme, as Tools.phone builds it.
        assertEquals("tel:010-65000001", dial.getDataString());
    }

    @Test
    public void mapCentresOnThePlaceWithOneMarkerAndTheNameBubble() {
        // The map screen is built directly with the extras the address row sends, so it is tested
        // on its own.
        Intent it = new Intent().putExtra("name", "故宫博物院")
                .putExtra("place_lat", 39.9163).putExtra("place_lng", 116.3972);
        ActBaidu map = Robolectric.buildActivity(ActBaidu.class, it).setup().get();
        assertEquals("地图显示", ((TextView) map.findViewById(R.id.title_tv_title)).getText().toString());
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        // The camera is centred exactly on the place at zoom level 16.
        assertEquals(16, baiduMap.getMapStatus().zoom, 0);
        assertEquals(39.9163, baiduMap.getMapStatus().target.latitude, 0);
        assertEquals(116.3972, baiduMap.getMapStatus().target.longitude, 0);
        assertEquals(1, baiduMap.getOverlays().size());
        // The single overlay is the place's marker, and the info window is a Button that carries
        // the place name.
        MarkerOptions marker = (MarkerOptions) baiduMap.getOverlays().get(0);
        assertEquals(R.drawable.icon_marka, marker.icon.resourceId);
        assertEquals(116.3972, marker.position.longitude, 0);
        assertEquals("故宫博物院", ((Button) baiduMap.getInfoWindow().bitmap.view).getText().toString());
    }

    @Test
    public void emptyFieldsHideTheirSections() {
        // Place 102 is served with these fields empty. Each empty field hides its whole section,
        // title row included, while the activity-detail section stays visible.
        ActDetail detail = open("0", "102");
        assertEquals(View.GONE, shown(detail, R.id.layout_jine));
        assertEquals(View.GONE, shown(detail, R.id.layout_phone));
        assertEquals(View.GONE, shown(detail, R.id.tv_title_tuijianliyou));
        assertEquals(View.GONE, shown(detail, R.id.layout_tuijianliyou));
        assertEquals(View.VISIBLE, shown(detail, R.id.layout_huodongxiangqing));
        assertEquals(View.GONE, shown(detail, R.id.tv_title_xianguanhuodong));
        assertEquals(View.GONE, shown(detail, R.id.layout_tuangou));
    }

    @Test
    public void activityShowsItsTimeAndOpensARelatedActivity() {
        ActDetail detail = open("1", "201");
        // For an activity, the time row shows the date followed by the start and end times.
        assertEquals("2026-12-20 18:00-21:00", text(detail, R.id.tv_opentime));
        LinearLayout related = detail.findViewById(R.id.layout_xiangguanhuodong);
        // Each related activity is followed by its divider, so child 2 is the second activity.
        assertEquals("two activities, each with its divider", 4, related.getChildCount());
        TextView second = (TextView) related.getChildAt(2);
        assertEquals("冬季越野跑", second.getText().toString());
        second.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActDetail.class.getName(), next.getComponent().getClassName());
        // A related activity opens the same screen again, with type "1" and its own id.
        assertEquals("1", next.getStringExtra("data_type"));
        assertEquals("203", next.getStringExtra("detail_id"));
    }

    @Test
    public void aYuanWithNoFigureBeforeItColoursNothing() {
        ActDetail detail = open("1", "203");
        // After a successful load the error layout is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, shown(detail, R.id.layout_error));
        Spanned price = (Spanned) ((TextView) detail.findViewById(R.id.tv_jine)).getText();
        assertEquals("元旦特惠，报名费100元", price.toString());
        ForegroundColorSpan[] spans = price.getSpans(0, price.length(), ForegroundColorSpan.class);
        // The 元 in 元旦 has no figure before it, so only "100" is coloured.
        assertEquals(1, spans.length);
        assertEquals("100", price.subSequence(price.getSpanStart(spans[0]),
                price.getSpanEnd(spans[0])).toString());
    }

    @Test
    public void thumbnailOpensTheViewerAtItsPictureAndBackClosesIt() {
        ActDetail detail = open("0", "101");
        LinearLayout gallery = detail.findViewById(R.id.layout_gallary);
        // Thumbnails and dividers alternate, so child 2 is the second thumbnail and maps to page 1
        // of the viewer.
        assertEquals("three thumbnails and two dividers", 5, gallery.getChildCount());
        LinearLayout dots = detail.findViewById(R.id.pager_dot_layout);
        assertEquals(3, dots.getChildCount());
        View viewer = detail.findViewById(R.id.layout_scroll_imageview);
        assertEquals(View.GONE, viewer.getVisibility());

        gallery.getChildAt(2).performClick();
        assertEquals(View.VISIBLE, viewer.getVisibility());
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.viewPager)).getCurrentItem());
        for (int i = 0; i < 3; i++) {
            int dot = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
            // The dot for the current page uses dot_none1, and every other dot uses dot_none.
            assertEquals(i == 1 ? R.drawable.dot_none1 : R.drawable.dot_none, dot);
        }
        // With the viewer open, the first back press only closes it. The second finishes the
        // screen.
        detail.onBackPressed();
        assertEquals(View.GONE, viewer.getVisibility());
        assertFalse(detail.isFinishing());
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void failureShowsTheErrorAndRetryAsksAgain() throws Exception {
        ActDetail unknown = open("0", "999");
        assertEquals(View.VISIBLE, shown(unknown, R.id.layout_error));
        assertEquals(Constants.ERROR_SERVICE, ShadowToast.getTextOfLatestToast());

        // With the server stopped the request fails. The server is started again before refresh is
        // clicked, and settle() runs the new request.
        ApiServer.stop();
        ActDetail detail = open("1", "202");
        assertEquals(View.VISIBLE, shown(detail, R.id.layout_error));
        ApiServer.start();
        detail.findViewById(R.id.refresh).performClick();
        settle();
        assertEquals(View.INVISIBLE, shown(detail, R.id.layout_error));
        // The title comes from the retried answer, which shows the retry really reloaded the page.
        assertEquals("798艺术展", text(detail, R.id.title_tv_title));
    }
}
