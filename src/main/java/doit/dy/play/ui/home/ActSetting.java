/*
 * Builds the settings screen: a title bar whose back arrow plays an exit animation, a cache row
 * that shows and clears the image-loader cache directory, a feedback row, and an about row. The
 * cache work runs on background threads and reports back through the handler field. Message 0
 * carries the measured size, and message 1 signals that deletion finished, which re-runs initCache
 * to show the new size. onCreate calls the init methods after setContentView because each one
 * looks up views from that layout.
 */
package doit.dy.play.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import doit.dy.play.R;
import doit.dy.play.ui.base.BaseActivity;
import doit.dy.play.utils.tools.ToolFile;
import doit.dy.play.utils.tools.Tools;

import java.io.File;
import java.util.List;

public class ActSetting extends BaseActivity {
	/**
	 * Set by initCache and read by the worker threads it starts; it is looked up again each time
	 * initCache runs.
	 */
	private File cacheDir;
	private TextView tvCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_setting);
		this.initTitle();
		this.initCache();
		this.initFankui();
		this.initAbout();

	}

	private void initAbout() {
		RelativeLayout layout_guanyu = (RelativeLayout) this
				.findViewById(R.id.layout_guanyu);
		layout_guanyu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getApplicationContext(), ActAbout.class);
				startActivity(it);
			}
		});
	}

	private void initFankui() {
		final FeedbackAgent agent = new FeedbackAgent(this);
		RelativeLayout layout_yijianfankui = (RelativeLayout) this
				.findViewById(R.id.layout_yijianfankui);
		layout_yijianfankui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("xx", "click");
				Intent it = new Intent(getApplicationContext(),
						ActFeedBack.class);
				// The default conversation id is read at click time and passed as the
				// conversation_id extra, so the feedback screen opens the same conversation that
				// is synced below.
				String id = agent.getDefaultConversation().getId();
				it.putExtra("conversation_id", id);
				startActivity(it);

			}
		});
		Conversation conversation = agent.getDefaultConversation();
		SyncListener listener = new SyncListener() {
			@Override
			public void onSendUserReply(List<Reply> replyList) {
			}

			@Override
			public void onReceiveDevReply(List<Reply> replyList) {

			}
		};
		// Syncs the default conversation when the screen opens; the listener ignores both sent and
		// received replies, so nothing from the sync is shown here.
		conversation.sync(listener);
	}

	private void initTitle() {
		// 初始化标题部分
		TextView tvTitle = (TextView) findViewById(R.id.title_tv_title);
		tvTitle.setText("设置");

		ImageView imgBack = (ImageView) findViewById(R.id.title_img_left);
		imgBack.setVisibility(View.VISIBLE);
		imgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		ImageView imgRight = (ImageView) findViewById(R.id.title_img_right);
		imgRight.setVisibility(View.GONE);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed so the hold and push_up_out pair replaces the default
		// finish animation.
		overridePendingTransition(R.anim.hold, R.anim.push_up_out);
	}

	/**
	 * 初始化缓存
	 */
	private void initCache() {
		cacheDir = StorageUtils.getOwnCacheDirectory(this, "imageloader/Cache");
		tvCache = (TextView) this.findViewById(R.id.tv_huancun);
		// Measuring the directory runs off the UI thread; the int result goes to the handler as
		// msg.obj with what 0, because tvCache may only be touched on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				int num = (int) ToolFile.getDirSize(cacheDir);
				handler.sendMessage(handler.obtainMessage(0, num));
			}
		}).start();
		RelativeLayout layoutCache = (RelativeLayout) this
				.findViewById(R.id.layout_qingchuhuancun);
		layoutCache.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						ToolFile.deleteFile(cacheDir);
						handler.sendEmptyMessage(1);
					}
				}).start();

			}
		});

	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there.
	 * For what 0, sizes above 999 are divided by 1024 and shown with M; for example, 2048 gives
	 * 2.0 before Tools.getFormatFloat formats it. A size of 999 or less is shown unchanged with k.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				int obj = (Integer) msg.obj;
				if (obj > 999) {
					Float f = (float) obj / 1024;
					tvCache.setText(Tools.getFormatFloat(f) + "M");
				} else {
					tvCache.setText(obj + " k");
				}
				break;
			case 1:
				// After deletion, initCache measures the directory again and refreshes the label;
				// it also sets a new click listener on the row, replacing the old one.
				initCache();
			default:
				break;
			}
		};

	};

}
