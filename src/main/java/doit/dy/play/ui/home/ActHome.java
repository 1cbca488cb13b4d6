/*
 * Home screen that lists recommendation sections fetched for the chosen scenario and lets the user
 * switch scenarios from an animated grid. onCreate wires the views in a fixed order and then calls
 * loadData, which clears the list, shows the loading layer and starts an AsyncHttpConGet whose
 * reply arrives in handlerSync. The handler fills the parallel lists listDataTitle and listData,
 * advances page and refreshes AdapterHomeData, which renders each section as a horizontally
 * swiping ViewPager of cards. page, page_total and scenario_name are shared by the request, the
 * handler, the grid and the footer button, and choosing a grid item resets page to zero.
 */
package doit.dy.play.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.update.UmengUpdateAgent;

import doit.dy.play.R;
import doit.dy.play.ui.base.BaseActivity;
import doit.dy.play.ui.detail.ActDetail;
import doit.dy.play.utils.config.Configuration;
import doit.dy.play.utils.config.Constants;
import doit.dy.play.utils.services.App;
import doit.dy.play.utils.services.AsyncHttpConGet;
import doit.dy.play.utils.services.HttpUrl;
import doit.dy.play.utils.tools.ToolDialog;
import doit.dy.play.utils.tools.ToolJson;
import doit.dy.play.utils.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @类功能说明:首页
 */
public class ActHome extends BaseActivity implements View.OnClickListener {

	/**
	 * Created in initBase from the application context; initView and both adapters use it, so
	 * initBase must run first.
	 */
	private LayoutInflater inflater;
	/**
	 * True while the scenario grid is shown; openGv and closeGv set it, and onClick and
	 * onBackPressed read it.
	 */
	private boolean isOpen = false;
	private ImageView imgButtomLeft, imgButtomRight, imgTitleRight;
	private RelativeLayout layoutButtomLeft, layoutButtomRight;
	private GridView gvDingzhi;
	private LinearLayout layout_gv_back;
	/**
	 * Scenario entries from Configuration; each map supplies icon_name, which becomes
	 * scenario_name, and icon_code, a drawable resource id.
	 */
	private List<HashMap<String, Object>> listDingzhi;
	private BaseAdapter adapterDingzhi;
	private ListView lv;
	/**
	 * Footer row of the list holding btnChange, which requests the next page.
	 */
	private View viewFoot;
	private AdapterHomeData adapterData;
	/**
	 * Parallel to listDataTitle: entry i holds the cards of the section titled
	 * listDataTitle.get(i), and AdapterHomeData reads both at the same position.
	 */
	private List<List<HashMap<String, String>>> listData = new ArrayList<List<HashMap<String, String>>>();
	private List<String> listDataTitle = new ArrayList<String>();
	private TextView btnChange,tvTemp;
	private View layoutError, layoutLoading;
	private TextView tvTitle,btnReLoading;
	private RelativeLayout layoutTips;
	private TextView tv_street;
	private int page = 0;//当前翻页index
	private int page_total = 1;//总页面数
	/**
	 * Set by initGridView from the first grid entry, then sent with each request and shown as the
	 * title.
	 */
	private String scenario_name = "";//当前动作名称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home);
		// Order matters: initBase supplies inflater to initView, initView creates viewFoot before
		// initListData attaches it, and initGridView sets scenario_name before loadData uses it.
		initBase();
		initTips();
		initView();
		initLoading();
		initGridView();
		initTitleAndButtom();
		initListData();
		loadData();
		// Allows the update check on any network, then starts it for this activity.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
	}
	private void initTips() {
		layoutTips = (RelativeLayout) findViewById(R.id.layout_tips);
		tv_street = (TextView) findViewById(R.id.tv_street);
		tvTemp = (TextView) findViewById(R.id.tv_temp);
		BDLocation loc = Configuration.getInstance().getBdLocation();
		// With no location or no city, only the street label changes and the temperature label
		// keeps its layout text.
		if (loc == null||TextUtils.isEmpty(loc.getCity())) {
			tv_street.setText("定位失败，默认进入北京");
		}else{
			String city = loc.getCity();
			String street = loc.getStreet();
			if(city.indexOf("北京")>-1){
				// Beijing weather comes from the weather entry of the system info map, keyed by
				// city name; a low_temp of 2 and a high_temp of 10 show as the weather text, a
				// tab, then 2~10℃.
				Map<String, Object> mapBJ= (Map<String, Object>)((Map<String, Object>)Configuration.getInstance().getMapSysInfo().get("weather")).get("北京");
				tv_street.setText(street);
				tvTemp.setText(mapBJ.get("weather").toString()+"\t"+mapBJ.get("low_temp")+"~"+mapBJ.get("high_temp")+"℃");
			}else{//未开通城市
				tv_street.setText(street);
				tvTemp.setText("当前只开通了北京");
			}
		}
	}

	private void initLoading() {
		layoutError = findViewById(R.id.layout_error);
		layoutLoading = findViewById(R.id.layout_loading);
		btnReLoading = (TextView) findViewById(R.id.refresh);
		// Both layers start hidden; startLoading, sucessLoading and errorLoading then switch
		// between the three states.
		layoutError.setVisibility(View.GONE);
		layoutLoading.setVisibility(View.GONE);
		btnReLoading.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry asks for the same page again, because page only advances after a
				// successful reply.
				loadData();
			}
		});
	}

	private void startLoading() {
		layoutError.setVisibility(View.INVISIBLE);
		layoutLoading.setVisibility(View.VISIBLE);
	}

	private void sucessLoading() {
		layoutError.setVisibility(View.INVISIBLE);
		layoutLoading.setVisibility(View.INVISIBLE);
	}

	private void errorLoading() {
		layoutError.setVisibility(View.VISIBLE);
		layoutLoading.setVisibility(View.INVISIBLE);
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.title_tv_title);

		viewFoot = inflater.inflate(R.layout.layout_item_change, null);
		btnChange = (TextView) viewFoot.findViewById(R.id.change);
		btnChange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadData();
			}
		});

	}

	// 数据请求
	private void loadData() {
		startLoading();
		// Old sections are cleared and the adapter notified before the request, so the list stays
		// empty while loading.
		listDataTitle.clear();
		listData.clear();
		adapterData.notifyDataSetChanged();
		tvTitle.setText(scenario_name);
		Map<String, String> map = new HashMap<String, String>();
		map.put("scenario_name", scenario_name);
		// page already points at the next page after each success, so repeated calls step through
		// the pages.
		map.put("page_no", page + "");
		new AsyncHttpConGet(HttpUrl.HTTP_HOME_RECOMMEND, handlerSync, map,
				this).execute();
	}

	Handler handlerSync = new Handler() {
		public void handleMessage(Message msg) {
			// Hides the loading layer for every reply; a failed reply brings the error layer back
			// below.
			sucessLoading();
			try {
				Map<String, Object> map = ToolJson.getMapByJson(msg.obj.toString());
				Log.i("xx", "map:" + map);
				String status = map.get(Constants.RESULT_STATUS).toString();
				if (status.equals(Constants.RESULT_STATUS_OK)) {
					//总页数
					page_total = Integer.valueOf(map.get("total_page_no").toString());
					//首页列表标题以及内容解析
					List<String> keys = (List<String>) map.get(Constants.RESULT_KEYS);
					listData.clear();
					listDataTitle.clear();
					HashMap<String, Object> mapTemp = (HashMap<String, Object>)map.get(Constants.RESULT_RECOMM);
					// Sections follow the order of the keys list. A key with no entry in the
					// recommendation map is skipped, and a failure for one key is swallowed so the
					// other keys still load.
					for (int i = 0; i < keys.size(); i++) {
						try {
							List<HashMap<String, String>> listItem = ((List<HashMap<String, String>>)mapTemp.get(keys.get(i)));
							if(listItem!=null){
								listDataTitle.add(keys.get(i));
								listData.add(listItem);
							}
						} catch (Exception e) {
						}
					}
					// page counts successful loads: with page_total 3, the third success makes
					// page 3 and disables the footer button.
					page++;
					if(page==page_total){
						btnChange.setText("没有更多了");
						btnChange.setEnabled(false);
					}
					adapterData.notifyDataSetChanged();
					lv.scrollTo(0, 0);

				} else {
					// A status other than OK, or any exception while parsing, shows the error
					// layer and a toast; the cleared lists stay empty.
					errorLoading();
					ToolDialog.ShowToast(Constants.ERROR_SERVICE);
				}
			} catch (Exception e) {
				errorLoading();
				e.printStackTrace();
				ToolDialog.ShowToast(Constants.ERROR_SERVICE);
			}
		};
	};

	// 列表数据加载
	private void initListData() {
		lv = (ListView) findViewById(R.id.lv);
		adapterData = new AdapterHomeData();
		// The footer is added before setAdapter and must already exist, which is why initView runs
		// before this.
		lv.addFooterView(viewFoot);
		lv.setAdapter(adapterData);
	}

	private void initTitleAndButtom() {
		layoutButtomLeft = (RelativeLayout) findViewById(R.id.layout_buttom_left);
		layoutButtomRight = (RelativeLayout) findViewById(R.id.layout_buttom_right);

		imgButtomLeft = (ImageView) findViewById(R.id.buttom_img_left);
		imgButtomRight = (ImageView) findViewById(R.id.buttom_img_right);

		layoutButtomLeft.setOnClickListener(this);
		layoutButtomRight.setOnClickListener(this);

		imgTitleRight = (ImageView) findViewById(R.id.title_img_right);
		imgTitleRight.setImageResource(R.drawable.webviewtab_refresh_normal);
		imgTitleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadData();
			}
		});
		// The refresh image is wired to loadData but hidden, so it cannot be tapped.
		imgTitleRight.setVisibility(View.INVISIBLE);
	}

	private void initBase() {
		inflater = LayoutInflater.from(getApplicationContext());
	}

	private void initGridView() {
		gvDingzhi = (GridView) findViewById(R.id.gv);
		layout_gv_back = (LinearLayout) findViewById(R.id.layout_gv_back);
		layout_gv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeGv();
			}
		});

		listDingzhi = Configuration.getInstance().getListDingzhi();
		// With no entries, scenario_name stays empty and is sent as it is.
		if(listDingzhi!=null&&listDingzhi.size()>0){
			scenario_name = listDingzhi.get(0).get("icon_name").toString();
		}
		adapterDingzhi = new AdapterDingzhi();
		gvDingzhi.setAdapter(adapterDingzhi);
		gvDingzhi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				closeGv();
				//清空page
				page = 0;
				// The footer button is reset too, since it may have been disabled at the last page
				// of the previous scenario.
				btnChange.setText("换一换");
				btnChange.setEnabled(true);
				Map<String, Object> map= listDingzhi.get(position);
				scenario_name = map.get("icon_name")
						.toString();
				loadData();
			}
		});
		// The grid starts hidden and disabled, so it ignores taps until openGv.
		gvDingzhi.setVisibility(View.INVISIBLE);
		gvDingzhi.setEnabled(false);
		isOpen = false;
	}

	protected void closeGv() {
		// The backdrop goes away at once, while the grid stays visible until its collapse ends and
		// is then hidden and disabled in onAnimationEnd.
		layout_gv_back.setVisibility(View.GONE);
		rotationClockWise(imgButtomLeft);
		gvDingzhi.setVisibility(View.VISIBLE);
		// Height scales from full to zero onto the grid's bottom edge. Width is unchanged.
		final Animation sIn = new ScaleAnimation(1f, 1f, 1f, 0f, 0f,
				gvDingzhi.getHeight());
		sIn.setDuration(160);
		gvDingzhi.startAnimation(sIn);
		isOpen = false;
		sIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				gvDingzhi.setVisibility(View.INVISIBLE);
				gvDingzhi.setEnabled(false);
			}
		});
	}

	protected void openGv() {
		layout_gv_back.setVisibility(View.VISIBLE);
		rotationNegative(imgButtomLeft);
		// Enabled and made visible before the animation, so the grid is drawn and tappable while
		// it grows from zero height about its bottom edge, the reverse of closeGv.
		gvDingzhi.setEnabled(true);
		gvDingzhi.setVisibility(View.VISIBLE);
		Log.i("xx", "layoutButtomLeft:" + layoutButtomLeft.getPivotX() + ","
				+ layoutButtomLeft.getPivotY());
		final Animation sIn = new ScaleAnimation(1f, 1f, 0f, 1f, 0f,
				gvDingzhi.getHeight());
		sIn.setDuration(160);
		gvDingzhi.startAnimation(sIn);
		isOpen = true;
	}

	@Override
	public void onBackPressed() {
		// Back first collapses an open grid; only a press with the grid closed leaves the screen.
		if (isOpen) {
			closeGv();
		} else {
			super.onBackPressed();
		}
	}

	private void rotationNegative(View view) {
		// A quarter turn counterclockwise about the view's centre; setFillAfter keeps that pose
		// after the 160 ms run, and rotationClockWise turns it back from -90 to 0.
		final RotateAnimation animation = new RotateAnimation(0, -90,
				view.getWidth() / 2, view.getHeight() / 2);
		animation.setFillAfter(true);
		animation.setDuration(160);
		view.startAnimation(animation);
	}

	private void rotationClockWise(View view) {
		final RotateAnimation animation = new RotateAnimation(-90, 0,
				view.getWidth() / 2, view.getHeight() / 2);
		animation.setFillAfter(true);
		animation.setDuration(160);
		view.startAnimation(animation);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_buttom_left:
			Log.i("xx", "layout_buttom_left");
			if (isOpen) {
				closeGv();
			} else {
				openGv();
			}
			break;
		case R.id.layout_buttom_right:
			Intent it = new Intent(getApplicationContext(), ActSetting.class);
			startActivity(it);
			// Settings slides up while this screen holds.
			overridePendingTransition(R.anim.push_up_in, R.anim.hold);
			break;

		default:
			break;
		}

	}

	/**
	 * One icon per scenario; a recycled convertView keeps its layout and only its image is
	 * replaced.
	 */
	class AdapterDingzhi extends BaseAdapter {

		@Override
		public int getCount() {
			return listDingzhi.size();
		}

		@Override
		public Object getItem(int position) {
			return listDingzhi.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.item_imageview, null);
			}
			HashMap<String, Object> mapItem = listDingzhi.get(position);
			ImageView img = (ImageView) convertView.findViewById(R.id.item_img);
			img.setImageResource((Integer) mapItem.get("icon_code"));
			return convertView;
		}
	}

	class AdapterHomeData extends BaseAdapter {
		/**
		 * Card images are the screen width less 20 dp wide and three quarters of that high, and
		 * hAll adds the gap between 305 dp and 220 dp. For a 1080 px screen where dip2px gives 60,
		 * 660 and 915, w is 1020, h is 765 and hAll is 1020.
		 */
		int w = Tools.getScreenWidth() - Tools.dip2px(20);
		int h = w * 3 / 4;
		private int hAll = h - Tools.dip2px(220) + Tools.dip2px(305);

		public AdapterHomeData() {

		}

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Log.i("xx","getView:"+position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_list_home,null);
			}
			// Every call inflates a fresh set of page views, so a recycled row never keeps cards
			// from another section. An exception leaves the row as far as it got.
			try {
				String title = listDataTitle.get(position);
				TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				tvTitle.setText(title);
				
				final List<HashMap<String, String>> listItem = listData.get(position);
				ViewPager viewpager1 = (ViewPager) convertView.findViewById(R.id.homePagerView1);

				List<View> listPagers = new ArrayList<View>();

				for (int i = 0; i < listItem.size(); i++) {
					final HashMap<String, String> map = listItem.get(i);
					View view = inflater.inflate(R.layout.item_list_home_viewpager, null);
					TextView tvItem_Title = (TextView) view.findViewById(R.id.tv_title);
					TextView tvItem_Title1 = (TextView) view.findViewById(R.id.tv_title_1);
					TextView tv_buttom = (TextView) view.findViewById(R.id.tv_buttom);
					ImageView imgViewItem = (ImageView) view.findViewById(R.id.imageview1);
					imgViewItem.setLayoutParams(new LinearLayout.LayoutParams(w,h));
					tvItem_Title.setText(map.get("title"));
					tvItem_Title1.setText(map.get("recomm_text"));
					String business_district = map.get("business_district");
					tv_buttom.setText(business_district);
					ImageLoader.getInstance().displayImage(map.get("picture"), imgViewItem,App.options);
					listPagers.add(view);
					view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent it = new Intent(ActHome.this, ActDetail.class);
							String data_type = "0";
							// Cards with a place_id open the detail screen with data_type 0;
							// otherwise activity_id is sent with data_type 1.
							String detail_id = map.get("place_id");
							if(Tools.isEmpty(detail_id)){
								detail_id = map.get("activity_id");
								data_type="1";
							}
							it.putExtra("data_type", data_type);
							it.putExtra("detail_id",detail_id);
							startActivity(it);
						}
					});
				}
				viewpager1.setPageMargin(Tools.dip2px(10));
				// The pager gets an explicit height of hAll inside the list row.
				viewpager1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,hAll));
				ViewPagerAdapter adapter = new ViewPagerAdapter(listPagers);
				viewpager1.setAdapter(adapter);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}
	}

	/**
	 * Serves the given views as pages. With three or more views it reports Integer.MAX_VALUE pages
	 * and maps each position onto a view by modulo, so swiping seems endless.
	 */
	public class ViewPagerAdapter extends PagerAdapter {

		List<View> viewLists;

		public ViewPagerAdapter(List<View> lists) {// 构造方法，参数是我们的页卡，这样比较方便。
			viewLists = lists;
		}

		@Override
		public int getCount() {

			// Zero views give no pages, and one or two give exactly that many with no wrap.
			if (viewLists == null || viewLists.size() == 0) {
				return 0;
			} else if (viewLists.size() == 1 || viewLists.size() == 2) {
				return viewLists.size();
			} else {
				return Integer.MAX_VALUE;
			}
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// its key.
			return view == object;
		}

		@Override
		public void destroyItem(View view, int position, Object object) {

		}

		@Override
		public Object instantiateItem(View view, int position) {
			// Position 7 with three views maps to view 1. destroyItem removes nothing, so a
			// revisited view is still attached: addView then throws, the exception is ignored and
			// the attached view is returned.
			try {
				((ViewPager) view).addView(viewLists.get(position
						% viewLists.size()), 0);
			} catch (Exception e) {
			}
			return viewLists.get(position % viewLists.size());
		}
	}
}
