/*
 * Shows one feedback conversation from the Umeng feedback SDK as a list and lets the user add
 * replies to it. onCreate looks the conversation up by the conversation_id extra, attaches an
 * adapter that reads the conversation's reply list on every call, and starts a sync. The send
 * button appends a trimmed, non-empty reply and syncs again. Both sync callbacks only call
 * notifyDataSetChanged, so the list re-reads the replies from the conversation.
 */
package doit.dy.play.ui.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import doit.dy.play.R;
import doit.dy.play.ui.base.BaseActivity;
import doit.dy.play.utils.tools.Tools;

import java.util.List;

/**
 * @类功能说明:意见反馈, the replies of the conversation named by the extra conversation_id.
 */
public class ActFeedBack extends BaseActivity {

	private Conversation conversation;
	private BaseAdapter adapter;
	private EditText etContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom);
		initTitle();
		// The conversation is set before the adapter is attached and before sync(), because every
		// adapter method and both sync paths dereference it.
		conversation = new FeedbackAgent(this).getConversationById(
				getIntent().getStringExtra("conversation_id"));
		adapter = new AdapterReply();
		((ListView) findViewById(R.id.fb_reply_list)).setAdapter(adapter);
		etContent = (EditText) findViewById(R.id.fb_send_content);
		findViewById(R.id.fb_send_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming first means text made only of spaces counts as empty and nothing is
				// sent.
				String content = etContent.getText().toString().trim();
				if (Tools.isEmpty(content)) {
					return;
				}
				etContent.getEditableText().clear();
				// The reply is added to the conversation locally, and the following sync sends it
				// and fetches the developers' answers.
				conversation.addUserReply(content);
				sync();
			}
		});
		sync();
	}

	private void initTitle() {
		TextView tvTitle = (TextView) findViewById(R.id.title_tv_title);
		tvTitle.setText("意见反馈");
		// INVISIBLE rather than GONE, so the title bar keeps the right icon's space.
		findViewById(R.id.title_img_right).setVisibility(View.INVISIBLE);
		ImageView imgLeft = (ImageView) findViewById(R.id.title_img_left);
		imgLeft.setVisibility(View.VISIBLE);
		imgLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void sync() {
		conversation.sync(new SyncListener() {
			@Override
			public void onSendUserReply(List<Reply> replyList) {
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onReceiveDevReply(List<Reply> replyList) {
				adapter.notifyDataSetChanged();
			}
		});
	}

	class AdapterReply extends BaseAdapter {

		@Override
		public int getCount() {
			// The count is read live from the conversation, so notifyDataSetChanged alone is
			// enough to show newly added or received replies.
			return conversation.getReplyList().size();
		}

		@Override
		public Object getItem(int position) {
			return conversation.getReplyList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Reply reply = conversation.getReplyList().get(position);
			// The developers' replies and the user's own use rows of their own.
			int layout = Reply.TYPE_DEV_REPLY.equals(reply.type)
					? R.layout.fb_custom_item_dev : R.layout.fb_custom_item_user;
			// convertView is never reused, so every row is freshly inflated in the layout that
			// matches its reply type.
			View view = getLayoutInflater().inflate(layout, parent, false);
			((TextView) view.findViewById(R.id.fb_reply_item)).setText(reply.content);
			return view;
		}
	}
}
