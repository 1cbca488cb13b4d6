/*
 * Extends ListView so that scrolling to the end asks for more data. The view listens to its own
 * scroll events, and once the last row is visible and no load is running, it calls the registered
 * listener's refresh. Callers should call startRefresh to show an animated footer and block repeat
 * requests. They should later call finishRefresh to hide the footer and allow the next request.
 */
package doit.dy.play.utils.tools.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import doit.dy.play.R;

public class PullListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * 刷新对象,转移调用者
	 */
	public static interface IRefreshListener {

		public void refresh(PullListView pullListView);

		public void finish(PullListView pullListView);

	}

	private int lastItem;
	private AnimationDrawable animationDrawable;
	/**
	 * Read only by onScroll. startRefresh sets it and finishRefresh clears it, so refresh fires
	 * once per load.
	 */
	private boolean refreshing = false;
	private View viewFoot;
	/**
	 * 刷新对象
	 */
	private IRefreshListener listener;
	private Context context;

	public PullListView(Context context) {
		super(context);
		init(context);
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 设置刷新对象
	 * 
	 * @param listener
	 */
	public void setRefreshListener(IRefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * 初始化工作
	 * 
	 * @param context
	 */
	private void init(Context context) {
		this.context = context;
		// The list is its own scroll listener. Replacing it through setOnScrollListener would stop
		// the end-of-list requests.
		setOnScrollListener(this);
		viewFoot = LayoutInflater.from(context).inflate(
				R.layout.layout_refresh_buttom, null);
		ImageView imgLoading = (ImageView) viewFoot
				.findViewById(R.id.loadimgView1);
		// The cast requires the footer layout's image drawable to be an AnimationDrawable, or
		// construction fails.
		animationDrawable = (AnimationDrawable) imgLoading.getDrawable();

	}

	/**
	 * 启动刷新工作
	 */
	public void startRefresh() {
		// Removing first keeps repeated startRefresh calls from adding the footer twice.
		removeFooterView(viewFoot);
		addFooterView(viewFoot);
		animationDrawable.start();
		refreshing = true;
	}

	/**
	 * 刷新完成后执行的操作
	 */
	public void finishRefresh() {
		animationDrawable.stop();
		removeFooterView(viewFoot);
		refreshing = false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android
	 * .widget.AbsListView, int)
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView
	 * , int, int, int)
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, if the first visible row is 10 and 5 rows are visible, lastItem is 15; with
		// 15 rows in total the end is reached.
		this.lastItem = firstVisibleItem + visibleItemCount;
		if (this.listener != null
				&& this.lastItem == totalItemCount
				&& !refreshing)
		{
			listener.refresh(this);
		}

	}

}
