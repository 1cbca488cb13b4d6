/*
 * Checks the settings, feedback and about screens. Each test starts from an emptied image-loader
 * cache directory. cacheFile creates files of a given size in it, and settingsShowing opens
 * ActSetting and waits until its cache label reads the expected text. The label is expected in
 * whole kilobytes below 1000 k and in megabytes from there, and clearing the cache empties the
 * directory. The feedback screen must add only non-empty text to the default conversation and
 * store it as sent.
 */
package doit.dy.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Reply;

import doit.dy.play.ui.home.ActAbout;
import doit.dy.play.ui.home.ActFeedBack;
import doit.dy.play.ui.home.ActSetting;
import doit.dy.play.utils.tools.ToolFile;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SettingTest extends AppTestBase {

    private final File cache = StorageUtils.getOwnCacheDirectory(
            RuntimeEnvironment.getApplication(), "imageloader/Cache");

    @Before
    public void emptyCache() {
        // Runs before every test, so files from an earlier test do not add to the figure.
        ToolFile.deleteFile(cache);
    }

    private void cacheFile(String name, int kilobytes) throws Exception {
        try (RandomAccessFile file = new RandomAccessFile(new File(cache, name), "rw")) {
            // The product is a long, so large sizes do not overflow int; 300 gives 307200 bytes.
            file.setLength(kilobytes * 1024L);
        }
    }

    /** Opens settings and waits for the cache figure to read expected. */
    private ActSetting settingsShowing(String expected) throws Exception {
        ActSetting setting = Robolectric.buildActivity(ActSetting.class).setup().get();
        TextView figure = setting.findViewById(R.id.tv_huancun);
        // The label is filled after setup, so the check waits on its text instead of reading it at
        // once.
        settle(() -> expected.equals(figure.getText().toString()));
        return setting;
    }

    @Test
    public void settingsShowTheCacheAndClearIt() throws Exception {
        // The sub directory must exist before cacheFile writes sub/b. Its 200 k counts with a's
        // 300 k, so nested files are included: 300 + 200 = 500 k.
        new File(cache, "sub").mkdirs();
        cacheFile("a", 300);
        cacheFile("sub/b", 200);
        ActSetting setting = settingsShowing("500 k");
        setting.findViewById(R.id.layout_qingchuhuancun).performClick();
        TextView figure = setting.findViewById(R.id.tv_huancun);
        settle(() -> "0 k".equals(figure.getText().toString()));
        // The directory itself remains; only its entries are gone.
        assertEquals(0, cache.list().length);

        setting.findViewById(R.id.layout_guanyu).performClick();
        assertEquals(ActAbout.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        setting.onBackPressed();
        assertTrue(setting.isFinishing());
        assertEquals(R.anim.push_up_out, shadowOf(setting).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void cacheFromAThousandKilobytesShowsInMegabytes() throws Exception {
        cacheFile("a", 999);
        settingsShowing("999 k");
        // setLength on the same file replaces its size, so each step measures one file. 1000 k is
        // expected as 0.98M (1000 / 1024 = 0.977, two decimals), and 2048 k as exactly 2M, without
        // decimals.
        cacheFile("a", 1000);
        settingsShowing("0.98M");
        cacheFile("a", 2048);
        settingsShowing("2M");
    }

    @Test
    public void feedbackSendsWhatIsTypedAndNothingWhenEmpty() throws Exception {
        // Waiting for 0 k makes sure the screen has shown its first cache figure before the click.
        ActSetting setting = settingsShowing("0 k");
        setting.findViewById(R.id.layout_yijianfankui).performClick();
        Intent it = shadowOf(setting).getNextStartedActivity();
        String id = new FeedbackAgent(setting).getDefaultConversation().getId();
        // The started intent must carry the id of the device's default conversation.
        assertEquals(id, it.getStringExtra("conversation_id"));

        ActFeedBack feedback = Robolectric.buildActivity(ActFeedBack.class, it).setup().get();
        ListView list = feedback.findViewById(R.id.fb_reply_list);
        EditText input = feedback.findViewById(R.id.fb_send_content);
        int before = list.getAdapter().getCount();
        // An empty field sends nothing, so the row count must not change.
        feedback.findViewById(R.id.fb_send_btn).performClick();
        assertEquals(before, list.getAdapter().getCount());

        input.setText("希望多一些亲子活动");
        feedback.findViewById(R.id.fb_send_btn).performClick();
        // A send clears the input and appends one row at index before, holding the typed text.
        assertEquals("", input.getText().toString());
        assertEquals(before + 1, list.getAdapter().getCount());
        TextView row = list.getAdapter().getView(before, null, list).findViewById(R.id.fb_reply_item);
        assertEquals("希望多一些亲子活动", row.getText().toString());
        // A fresh agent reads the stored conversation, so this checks that the reply was saved as
        // sent, not only shown.
        Reply sent = new FeedbackAgent(setting).getConversationById(id).getReplyList().get(before);
        assertEquals(Reply.STATUS_SENT, sent.status);
    }

    @Test
    public void aboutShowsTheVersionName() {
        ActAbout about = Robolectric.buildActivity(ActAbout.class).setup().get();
        // The version name is expected right after the fixed prefix in the label.
        assertEquals("当前版本1.0.0",
                ((TextView) about.findViewById(R.id.textView2)).getText().toString());
    }
}
