/*
 * Shows the about screen: a title bar whose left image acts as back and whose right image is
 * hidden, plus the app's version name from Tools.getVersionName after a label.
 */
package doit.dy.play.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import doit.dy.play.R;
import doit.dy.play.ui.base.BaseActivity;
import doit.dy.play.utils.tools.Tools;

/**
 * @类功能说明:关于
 */
public class ActAbout extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about);
		initView();
		
	}

	private void initView() {
		//初始化标题
		TextView tvTitle = (TextView) findViewById(R.id.title_tv_title);
		tvTitle.setText("关于");
		// INVISIBLE rather than GONE, so the right image still takes its space and the title does
		// not shift.
		findViewById(R.id.title_img_right).setVisibility(View.INVISIBLE);
		ImageView imgLeft = (ImageView) findViewById(R.id.title_img_left);
		imgLeft.setVisibility(View.VISIBLE);
		imgLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The left title image takes the same path as the system back key.
				onBackPressed();
			}
		});
		
		//初始化当前版本号
		TextView tvBanben = (TextView) findViewById(R.id.textView2);
		tvBanben.setText("当前版本"+Tools.getVersionName(getApplicationContext()));
	}

	
}
