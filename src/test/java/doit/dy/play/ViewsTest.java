/*
 * Checks two view helpers. PullListView must call its refresh listener when a scroll reaches the
 * last item, and add a single spinning footer however often a refresh starts. It must ignore the
 * end while refreshing, and ask again once finishRefresh removes the footer. The ToolSpan helpers
 * must add each span to the given string and return it. An end past the text is clamped to its
 * length, a start past the end moves to the end, an image span covers one character, and an empty
 * string gets nothing.
 */
package doit.dy.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import doit.dy.play.utils.tools.ToolSpan;
import doit.dy.play.utils.tools.view.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ViewsTest extends AppTestBase {

    @Test
    public void listAsksForMoreAtItsEndWhileNotRefreshing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullListView list = new PullListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"}));
        List<PullListView> asked = new ArrayList<PullListView>();
        list.setRefreshListener(new PullListView.IRefreshListener() {
            @Override
            public void refresh(PullListView pullListView) {
                asked.add(pullListView);
            }

            @Override
            public void finish(PullListView pullListView) {
            }
        });
        // Arguments are first visible item, visible count and total: 0 + 5 = 5 of 10 is not the
        // end; 5 + 5 = 10 reaches it, so the listener fires once with this list.
        list.onScroll(list, 0, 5, 10);
        assertEquals("not at the end yet", 0, asked.size());
        list.onScroll(list, 5, 5, 10);
        assertEquals(1, asked.size());
        assertSame(list, asked.get(0));

        list.startRefresh();
        // Starting a second time must not add a second footer.
        list.startRefresh();
        assertEquals("one spinning footer", 1, list.getFooterViewsCount());
        ImageView spinner = list.findViewById(R.id.loadimgView1);
        AnimationDrawable frames = (AnimationDrawable) spinner.getDrawable();
        assertTrue(frames.isRunning());
        // 6 + 5 = 11 of 11 is the end again, but a refresh is in progress.
        list.onScroll(list, 6, 5, 11);
        assertEquals("no second ask while refreshing", 1, asked.size());

        list.finishRefresh();
        assertEquals(0, list.getFooterViewsCount());
        list.onScroll(list, 5, 5, 10);
        assertEquals(2, asked.size());
    }

    @Test
    public void spansClampTheirEndToTheLengthAndTheirStartToTheEnd() {
        SpannableString s = new SpannableString("hello");
        // End 10 on a five-character text is clamped to 5.
        assertSame(s, ToolSpan.addUrlSpan(s, 3, 10));
        URLSpan url = s.getSpans(0, 5, URLSpan.class)[0];
        assertEquals(3, s.getSpanStart(url));
        assertEquals(5, s.getSpanEnd(url));

        // Start 8 and end 10 both pass the length: the end clamps to 5 and the start to the end,
        // giving an empty span at 5.
        ToolSpan.addBackColorSpan(s, 8, 10, 0xff00ff00);
        BackgroundColorSpan back = s.getSpans(0, 5, BackgroundColorSpan.class)[0];
        assertEquals(5, s.getSpanStart(back));
        assertEquals(5, s.getSpanEnd(back));

        ToolSpan.addFontSpan(s, 1, 3, 30);
        ToolSpan.addStyleSpan(s, 0, 2, Typeface.BOLD);
        ToolSpan.addStrikeSpan(s, 2, 4);
        // End 99 clamps to 5.
        ToolSpan.addUnderLineSpan(s, 4, 99);
        assertEquals(30, s.getSpans(0, 5, AbsoluteSizeSpan.class)[0].getSize());
        assertEquals(Typeface.BOLD, s.getSpans(0, 5, StyleSpan.class)[0].getStyle());
        assertEquals(4, s.getSpanEnd(s.getSpans(0, 5, StrikethroughSpan.class)[0]));
        assertEquals(5, s.getSpanEnd(s.getSpans(0, 5, UnderlineSpan.class)[0]));

        // An image span covers one character, start 2 to end 3, and its drawable must get
        // non-empty bounds.
        ToolSpan.addImageSpan(s, 2, R.drawable.icon_marka);
        ImageSpan image = s.getSpans(0, 5, ImageSpan.class)[0];
        assertEquals(2, s.getSpanStart(image));
        assertEquals(3, s.getSpanEnd(image));
        assertFalse(image.getDrawable().getBounds().isEmpty());
        // Index 5 on a two-character string moves to the last character, index 1.
        SpannableString map = ToolSpan.addImageSpan(new SpannableString("地图"), 5,
                R.drawable.icon_marka);
        assertEquals("past the end it takes the last character", 1,
                map.getSpanStart(map.getSpans(0, 2, ImageSpan.class)[0]));

        SpannableString empty = new SpannableString("");
        // On an empty string no span is added, and the same object comes back.
        assertSame(empty, ToolSpan.addForeColorSpan(empty, 0, 3, 0xff0000ff));
        assertEquals(0, empty.getSpans(0, 0, Object.class).length);
    }
}
