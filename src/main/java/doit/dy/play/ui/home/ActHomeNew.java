/*
 * Home screen that shows rows of recommendation cards for one chosen scenario. onCreate sets up
 * the views in a fixed order, then loadData sends a request whose reply reaches handlerSync.
 * handlerSync fills the parallel lists listDataTitle and listData, and AdapterHomeData turns each
 * entry into a titled, horizontally scrolling strip of cards that open ActDetail. The bottom-left
 * button slides a grid of scenario icons (AdapterDingzhi over the configured list) up and down,
 * and picking one resets paging and reloads. The page counter advances after each successful
 * reply, so the footer button steps through the server's pages in a cycle.
 */
package doit.dy.play.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.HorizontalScrollView;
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

public class ActHomeNew extends BaseActivity implements View.OnClickListener {

    private LayoutInflater inflater;

    private GridView gvDingzhi;

    /**
     * True only between openGv and closeGv; closeGv clears it before its animation ends, so
     * onBackPressed and the bottom-left toggle treat a grid that is still shrinking as closed.
     */
    private boolean isOpen = false;
    private BaseAdapter adapterDingzhi;

    /**
     * buttom 左右布局
     */
    private RelativeLayout layoutButtomLeft;
    private RelativeLayout layoutButtomRight;

    private TextView tvTitle;
    private ImageView imgButtomLeft;
    private ImageView imgButtomRight;
    private ImageView imgTitleRight;

    // 列表
    private ListView lv;

    private AdapterHomeData adapterData;

    /**
     * One card list per row. listDataTitle holds that row's title at the same index, handlerSync
     * rebuilds both together, and AdapterHomeData counts rows from this list while reading titles
     * from the other.
     */
    private List<List<HashMap<String, String>>> listData = new ArrayList<List<HashMap<String, String>>>();

    private List<HashMap<String, Object>> listDingzhi;

    private List<String> listDataTitle = new ArrayList<String>();

    /**
     * page counts successful replies since the last scenario change; page_total is the page count
     * from the last reply and starts at 1, so the first request asks for page 0.
     */
    private int page = 0;
    private int page_total = 1;
    /**
     * Sent with each request and shown as the title; initGridView sets it from the first
     * configured grid entry, and it stays empty when that list is null or empty.
     */
    private String scenario_name = "";

    private View viewFoot;

    private TextView btnReLoading;

    private View layoutLoading;
    private View layoutError;

    private TextView tvTemp;
    private TextView tv_street;

    private RelativeLayout layoutTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_home);

        // The order matters: initBase creates the inflater that initView and both adapters use,
        // initView builds the footer that initListData attaches and sets tvTitle, initListData
        // creates adapterData, initGridView picks the scenario, and initLoading finds the
        // overlays, all of which loadData needs.
        initBase();
        initTips();
        initView();
        initLoading();
        initGridView();
        initTitleAndButtom();
        initListData();
        loadData();
        //友盟升级
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
    }

    // 根据地理位置初始化 提示： 温度 & 地点
    private void initTips() {
        layoutTips = (RelativeLayout) findViewById(R.id.layout_tips);
        tv_street = (TextView) findViewById(R.id.tv_street);
        tvTemp = (TextView) findViewById(R.id.tv_temp);

        // Reads the location last saved in Configuration; with no location or an empty city, only
        // the street line gets a fallback message and the temperature line keeps its layout text.
        BDLocation bdLocation = Configuration.getInstance().getBdLocation();
        if (bdLocation != null && !TextUtils.isEmpty(bdLocation.getCity())) {

            String city = bdLocation.getCity();
            String street = bdLocation.getStreet();

            // Weather is looked up only when the city name contains the Beijing string, via the
            // sys-info map's weather entry and then that city's entry. With weather text W,
            // low_temp 5 and high_temp 12, the line reads W, a tab, then 5~12℃.
            if (city.indexOf("北京") > -1) {
                Map<String, Object> mapSysInfo = Configuration.getInstance().getMapSysInfo();
                Map<String, Object> weatherMap = (Map<String, Object>) mapSysInfo.get("weather");
                Map<String, Object> mapBJ = (Map<String, Object>) weatherMap.get("北京");
                tv_street.setText(street);
                tvTemp.setText(mapBJ.get("weather").toString() + "\t" + mapBJ.get("low_temp") + "~" + mapBJ.get("high_temp") + "℃");
            } else {
                // Any other city shows its street plus a fixed notice in place of a temperature.
                tv_street.setText(street);
                tvTemp.setText("当前只开通了北京");
            }
        } else {
            tv_street.setText("定位失败，默认进入北京");
        }
    }

    private void initLoading() {
        layoutError = findViewById(R.id.layout_error);
        layoutLoading = findViewById(R.id.layout_loading);
        btnReLoading = (TextView) findViewById(R.id.refresh);
        // Both overlays start GONE; the three helpers below then switch them only between VISIBLE
        // and INVISIBLE, so once loading starts they keep their layout space.
        layoutError.setVisibility(View.GONE);
        layoutLoading.setVisibility(View.GONE);
        // Retry from the error overlay repeats the request with the current scenario and page.
        btnReLoading.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    /**
     * The overlay has three states: loading shows only the loading layout, success hides both
     * layouts, and error shows only the error layout.
     */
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
        // The footer is inflated once here and added under the list in initListData; its change
        // button calls loadData, which requests the next page.
        viewFoot = inflater.inflate(R.layout.layout_item_change, null);

        TextView btnFoot = (TextView) viewFoot.findViewById(R.id.change);
        btnFoot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadData();

            }
        });
    }

    /**
     * Empties both row lists and notifies the adapter before sending, so old rows disappear while
     * the request is in flight; the reply is handled by handlerSync.
     */
    private void loadData() {
        startLoading();

        listDataTitle.clear();
        listData.clear();
        adapterData.notifyDataSetChanged();

        tvTitle.setText(scenario_name);

        Map<String, String> map = new HashMap<String, String>();
        map.put("scenario_name", scenario_name);
        // page_no wraps at page_total. With page 4 and page_total 3 the request asks for page 1,
        // so repeated reloads cycle 0, 1, 2, 0 and so on.
        map.put("page_no", page % page_total + "");

        new AsyncHttpConGet(HttpUrl.HTTP_HOME_RECOMMEND, handlerSync, map, this).execute();
    }

    /**
     * 初始化listData
     */
    private void initListData() {
        lv = (ListView) findViewById(R.id.lv);
        adapterData = new AdapterHomeData();
        // The footer is added before setAdapter, which older Android versions require for footer
        // views.
        lv.addFooterView(viewFoot);
        lv.setAdapter(adapterData);
    }

    /**
     * 初始化title 及 按钮
     */
    private void initTitleAndButtom() {
        layoutButtomLeft = (RelativeLayout) findViewById(R.id.layout_buttom_left);
        layoutButtomRight = (RelativeLayout) findViewById(R.id.layout_buttom_right);

        imgButtomLeft = (ImageView) findViewById(R.id.buttom_img_left);
        imgButtomRight = (ImageView) findViewById(R.id.buttom_img_right);

        layoutButtomLeft.setOnClickListener(this);
        layoutButtomRight.setOnClickListener(this);

        // titlebar
        imgTitleRight = (ImageView) findViewById(R.id.title_img_right);
        imgTitleRight.setImageResource(R.drawable.webviewtab_refresh_normal);
        // The title refresh icon is wired to reload but is then set INVISIBLE, and an invisible
        // view receives no clicks.
        imgTitleRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        imgTitleRight.setVisibility(View.INVISIBLE);
    }

    private void initBase() {
        inflater = LayoutInflater.from(getApplicationContext());
    }

    private void initGridView() {
        gvDingzhi = (GridView) findViewById(R.id.gv);
        listDingzhi = Configuration.getInstance().getListDingzhi();

        // The default scenario is the first configured entry's icon_name.
        if (listDingzhi != null && listDingzhi.size() > 0) {
            scenario_name = listDingzhi.get(0).get("icon_name").toString();
        }

        adapterDingzhi = new AdapterDingzhi();
        gvDingzhi.setAdapter(adapterDingzhi);

        gvDingzhi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Picking a scenario closes the grid, restarts paging at 0 and reloads, so the
                // request sends page_no 0 whatever page_total is.
                closeGv();
                page = 0;
                Map<String, Object> map = listDingzhi.get(position);
                scenario_name = map.get("icon_name").toString();
                loadData();
            }
        });
        // The grid starts hidden and disabled, in line with isOpen being false.
        gvDingzhi.setVisibility(View.INVISIBLE);
        gvDingzhi.setEnabled(false);
        isOpen = false;
    }

    /**
     * Turns the arrow back and keeps the grid visible while it shrinks from full height to zero
     * about its bottom edge over 160 ms, so it collapses downward. Only when the animation ends is
     * it made invisible and disabled.
     */
    protected void closeGv() {
        rotationClockWise(imgButtomLeft);
        gvDingzhi.setVisibility(View.VISIBLE);

        ScaleAnimation sIn = new ScaleAnimation(1f, 1f, 1f, 0f, 0f, gvDingzhi.getHeight());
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

    /**
     * Enables and shows the grid, then grows it from zero to full height about its bottom edge, so
     * it unfolds upward; the arrow turns to -90 degrees over the same 160 ms.
     */
    protected void openGv() {
        rotationNegative(imgButtomLeft);
        gvDingzhi.setEnabled(true);
        gvDingzhi.setVisibility(View.VISIBLE);
        Log.i("xx", "layoutButtomLeft:" + layoutButtomLeft.getPivotX() + "," + layoutButtomLeft.getPivotY());
        ScaleAnimation sIn = new ScaleAnimation(1f, 1f, 0f, 1f, 0f, gvDingzhi.getHeight());
        sIn.setDuration(160);
        gvDingzhi.startAnimation(sIn);
        isOpen = true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open grid; the screen is left only when the grid is closed.
        if (isOpen) {
            closeGv();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Rotates the view 90 degrees anticlockwise about its centre, and setFillAfter keeps the
     * turned pose after the animation. The pivot uses integer halves of the current size, so a
     * 48x48 icon pivots at 24,24.
     */
    private void rotationNegative(View view) {
        RotateAnimation animation = new RotateAnimation(0f, -90f, view.getWidth() / 2,
                view.getHeight() / 2);
        animation.setFillAfter(true);
        animation.setDuration(160);
        view.startAnimation(animation);
    }

    /**
     * The reverse of rotationNegative: it rotates from -90 back to 0 and ends in the normal pose.
     */
    private void rotationClockWise(View view) {
        RotateAnimation animation = new RotateAnimation(-90f, 0f, view.getWidth() / 2,
                view.getHeight() / 2);
        animation.setFillAfter(true);
        animation.setDuration(160);
        view.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The left bottom button toggles the scenario grid according to isOpen.
            case R.id.layout_buttom_left:
                Log.i("xx", "layout_buttom_left");

                if (isOpen) {
                    closeGv();
                } else {
                    openGv();
                }

                break;

            case R.id.layout_buttom_right:

                // The right bottom button opens ActSetting; this screen holds still while the new
                // one pushes up.
                Intent it = new Intent(getApplicationContext(), ActSetting.class);
                startActivity(it);
                overridePendingTransition(R.anim.push_up_in, R.anim.hold);

                break;

        }
    }

    /**
     * Receives the reply to loadData's request, with the JSON text in msg.obj. It hides both
     * overlays first, so a failure then shows only the error layout. Any exception while reading
     * the reply, such as a missing key or a wrong type, takes the same error path with a toast.
     */
    Handler handlerSync = new Handler() {

        public void handleMessage(Message msg) {

            sucessLoading();
            try {
                Map<String, Object> map = ToolJson.getMapByJson(msg.obj.toString());
                Log.i("xx", "map:" + map);
                String status = map.get(Constants.RESULT_STATUS).toString();
                if (status.equals(Constants.RESULT_STATUS_OK)) {

                    // total_page_no from this reply bounds the page_no of the next request.
                    page_total = Integer.valueOf(map.get("total_page_no").toString());

                    // keys sets the row order, and each key names a card list inside the
                    // recommendation map. A key with no value is skipped, and a value that is not
                    // a list throws inside the inner try and is skipped too, so titles and data
                    // stay aligned.
                    List<String> keys = (List<String>) map.get(Constants.RESULT_KEYS);

                    listData.clear();
                    listDataTitle.clear();

                    HashMap<String, Object> mapTemp = (HashMap<String, Object>) map.get(Constants.RESULT_RECOMM);

                    List<HashMap<String, String>> listItem;

                    for (int i = 0; i < keys.size(); i++) {
                        try {
                            listItem = (List<HashMap<String, String>>) mapTemp.get(keys.get(i));
                            if (listItem != null) {
                                listDataTitle.add(keys.get(i));
                                listData.add(listItem);
                            }
                        } catch (Exception e) {
                        }
                    }

                    // page advances only on success, so after a failed reply the next load asks
                    // for the same page again.
                    page++;

                    adapterData.notifyDataSetChanged();
                    // Resets the list's scroll offset to the top for the new rows.
                    lv.scrollTo(0, 0);
                } else {
                    errorLoading();
                    ToolDialog.ShowToast(Constants.ERROR_SERVICE);
                }
            } catch (Exception e) {
                errorLoading();
                e.printStackTrace();
                ToolDialog.ShowToast(Constants.ERROR_SERVICE);
            }
        }
    };

    /**
     * Shows one icon per configured scenario. Each entry's icon_code must be an Integer drawable
     * id, and recycled views only get their image replaced.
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
                convertView = inflater.inflate(R.layout.item_imageview, null);
            }

            HashMap<String, Object> mapItem = listDingzhi.get(position);
            ImageView img = (ImageView) convertView.findViewById(R.id.item_img);

            img.setImageResource((Integer) mapItem.get("icon_code"));

            return convertView;
        }

    }

    class AdapterHomeData extends BaseAdapter {

        /**
         * Card images are as wide as the screen minus 20dp and three quarters as tall. On a 1080
         * px screen at density 3, w = 1080 - 60 = 1020 and h = 765.
         */
        int w = Tools.getScreenWidth() - Tools.dip2px(20);
        /**
         * hAll, the strip height, is h minus 220dp plus 305dp. At density 3 that is 765 - 660 +
         * 915 = 1020, leaving 85dp below the picture.
         */
        int h = w * 3 / 4;

        // 每个btn 内容高度 220
        private int hAll = h - Tools.dip2px(220) + Tools.dip2px(305);

        @Override
        public int getCount() {
            // The row count comes from listData while titles come from listDataTitle; handlerSync
            // keeps both the same length.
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
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_home_new, null);

                holder = new ViewHolder();
                holder.layoutScroll = (LinearLayout) convertView.findViewById(R.id.layout_scrol);
                holder.horizontalScrollView1 = (HorizontalScrollView) convertView
                        .findViewById(R.id.horizontalScrollView1);
                holder.tv = (TextView) convertView.findViewById(R.id.tv_title);
                // -1 marks a row that has not yet been built for any data.
                holder.tv.setTag(Integer.valueOf(-1));

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {

                // An index outside either list throws and is caught below, and the recycled view
                // is returned unchanged.
                String title = listDataTitle.get(position);

                holder.tv.setText(title);

                // The tag holds the data this row's cards were last built for. Cards are
                // rebuilt, and the strip scrolled back to the start, whenever a row is bound to
                // other data.
                Object dataOld = holder.tv.getTag();

                // The comparison is by reference. A row bound to the same list object keeps its
                // cards even if that list's contents changed, while a different list object forces
                // a rebuild.
                if (dataOld != listData.get(position)) {

                    holder.tv.setTag(listData.get(position));
                    // Removes the old cards and returns the strip to its start before new cards
                    // are added.
                    holder.layoutScroll.removeAllViews();
                    holder.horizontalScrollView1.scrollTo(0, 0);

                    List<HashMap<String, String>> listItem = listData.get(position);
                    TextView tvItem_Title;
                    TextView tvItem_Title1;
                    TextView tvItem_buttom;
                    ImageView imgViewItem;

                    for (int i = 0; i < listItem.size(); i++) {

                        final HashMap<String, String> map = listItem.get(i);
                        View view = inflater.inflate(R.layout.item_list_home_viewpager, null);

                        tvItem_Title = (TextView) view.findViewById(R.id.tv_title);
                        tvItem_Title1 = (TextView) view.findViewById(R.id.tv_title_1);
                        tvItem_buttom = (TextView) view.findViewById(R.id.tv_buttom);

                        imgViewItem = (ImageView) view.findViewById(R.id.imageview1);

                        // Each picture is fixed at w by h, so every card has the same 4:3 image
                        // area.
                        imgViewItem.setLayoutParams(new LinearLayout.LayoutParams(w, h));

                        tvItem_Title.setText(map.get("title"));
                        tvItem_Title1.setText(map.get("recomm_text"));

                        String business_district = map.get("business_district");
                        tvItem_buttom.setText(business_district);

                        // The picture URL is loaded asynchronously by the image loader with the
                        // shared display options from App.
                        ImageLoader.getInstance().displayImage(map.get("picture"), imgViewItem, App.options);

                        holder.layoutScroll.addView(view);

                        // map is final, so each card's listener keeps its own entry.
                        view.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                Intent it = new Intent(ActHomeNew.this, ActDetail.class);

                                String data_type = "0";

                                // A card with a place_id opens detail type "0"; one without uses
                                // activity_id as type "1". For example, an empty place_id and an
                                // activity_id of 42 send data_type 1 and detail_id 42.
                                String detail_id = map.get("place_id");
                                if(Tools.isEmpty(detail_id)){
                                	detail_id = map.get("activity_id");
                                	data_type = "1";
                                }
                                

                                it.putExtra("data_type", data_type);
                                it.putExtra("detail_id", detail_id);

                                startActivity(it);
                            }
                        });

                    }

                    // A closing card with an end-of-list message follows the items, and it is
                    // added even when the row's list is empty.
                    View view = inflater.inflate(R.layout.item_list_home_viewpager_last, null);
                    TextView tvMore = (TextView) view.findViewById(R.id.tv_title);

                    tvMore.setText("没有了~~");

                    // The strip height is reset to hAll on every rebuild so the picture and the
                    // text below it fit.
                    holder.horizontalScrollView1.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, hAll));

                    holder.layoutScroll.addView(view);

                }
            } catch (Exception e) {
                // An error in one row is only printed; the view is returned as far as it was
                // bound.
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * Holds a row's child views. The tag on tv also records which list the row's cards were
         * built for.
         */
        public class ViewHolder {
            public LinearLayout layoutScroll;
            public HorizontalScrollView horizontalScrollView1;
            public TextView tv;
        }

    }

}
