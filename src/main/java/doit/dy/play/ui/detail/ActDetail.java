/*
 * Shows one detail record fetched from the server: onCreate reads detail_id and data_type from the
 * launching Intent, loadData sends them through AsyncHttpConGet, and the Handler parses the JSON
 * reply on the UI thread. On an OK status it keeps the first element of "detail" in mapDetail and
 * the "img_param" map, then initDetail fills each section and hides any section whose value is
 * empty. Any exception while parsing or filling, including a missing key, lands in the Handler's
 * catch and shows the error overlay, whose retry button calls loadData again. The gallery builds
 * three lists with matching indexes (thumbnail page views, full-screen pages and indicator dots),
 * and a thumbnail tap and the page listener keep them in step.
 */
package doit.dy.play.ui.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import doit.dy.play.R;
import doit.dy.play.ui.base.BaseActivity;
import doit.dy.play.utils.config.Constants;
import doit.dy.play.utils.services.App;
import doit.dy.play.utils.services.AsyncHttpConGet;
import doit.dy.play.utils.services.HttpUrl;
import doit.dy.play.utils.tools.ToolDialog;
import doit.dy.play.utils.tools.ToolJson;
import doit.dy.play.utils.tools.ToolSpan;
import doit.dy.play.utils.tools.Tools;
import doit.dy.play.utils.tools.gps.ActBaidu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActDetail extends BaseActivity
{

    /**
     * Overlays toggled by startLoading, sucessLoading and errorLoading; initLoading must assign
     * them before loadData runs, or startLoading has nothing to act on.
     */
    private View layoutError, layoutLoading;
    private TextView btnReLoading;
    private TextView tv_tips;
    /**
     * Replaced in initBase by the Intent extras, so they hold whatever the caller passed,
     * including null if an extra is absent; they are sent as request parameters and used to build
     * the share URL.
     */
    private String detail_id = "", data_type = "";
    private LayoutInflater inflater;
    /**
     * Shown in the title bar until initTitleImage overwrites it with the record's name and
     * initDetail calls initTitle again.
     */
    private String title = "详情";
    /**
     * Kept as strings so the address click listener can check them for emptiness before parsing
     * them to doubles at click time.
     */
    private String place_lat, place_lng;
    /**
     * Row of indicator dots under the full-screen gallery, one per gallery image, rebuilt on each
     * load.
     */
    private LinearLayout layouthot;

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * handleMessage runs on the UI thread and may touch views. It expects msg.obj to be the JSON
     * reply text.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg)
        {
            try
            {
                // Hides both overlays first; the error paths below then show the error overlay
                // again.
                sucessLoading();
                Map<String, Object> map = ToolJson.getMapByJson(
                        msg.obj.toString());
                Log.i("xx", "map:" + map);
                // If the status key is missing, get returns null and toString throws, which the
                // catch below turns into the error overlay and toast.
                String status = map.get(Constants.RESULT_STATUS).toString();
                if (status.equals(Constants.RESULT_STATUS_OK))
                {
                    List<Object> list = (List<Object>) map.get("detail");
                    // Only the first element is used; an empty "detail" list throws
                    // IndexOutOfBoundsException and ends in the catch.
                    mapDetail = (Map<String, Object>) list.get(0);
                    // Holds the "domain", "postfix" and "second_postfix" values that
                    // initTitleImage uses to build gallery image URLs.
                    img_param = (Map<String, String>) map.get("img_param");
                    if (mapDetail == null || mapDetail.size() == 0)
                    {
                        errorLoading();
                    }
                    else
                    {
                        // Everything initDetail does runs inside this try, so a missing key in any
                        // section aborts the rest of the page and shows the error overlay.
                        initDetail();
                    }
                }
                else
                {
                    errorLoading();
                    ToolDialog.ShowToast(Constants.ERROR_SERVICE);
                }
            }
            catch (Exception e)
            {
                errorLoading();
                e.printStackTrace();
                ToolDialog.ShowToast(Constants.ERROR_SERVICE);
            }
        };
    };
    /**
     * Set from the reply before initDetail; null until the first successful load.
     */
    private Map<String, String> img_param;
    /**
     * The record being shown; every init method reads its fields from here, each with toString, so
     * each key they read must be present.
     */
    private Map<String, Object> mapDetail;
    /**
     * Cover picture pages for the top pager, one per "arr_cover_pic" URL; cleared and refilled on
     * each initTitleImage.
     */
    private List<View> listPagerTitles = new ArrayList<View>();
    /**
     * Full-screen gallery container; shown by a thumbnail tap and hidden by tapping a page or by
     * back.
     */
    private View viewpagerImageView;
    private ViewPager vpImageViewBig;
    /**
     * Full-screen gallery pages; index i matches thumbnail i (its tag) and dot i in listHot.
     */
    private List<View> listPagerScrollViews = new ArrayList<View>();
    /**
     * Indicator dots; the one at the selected page index gets dot_none1 and all others dot_none.
     */
    private List<ImageView> listHot = new ArrayList<ImageView>();
    private List<String> listGallery;

    /**
     * The order matters: initBase must read the Intent extras before loadData sends them, and
     * initLoading must find the overlays before loadData calls startLoading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_detail);
        initTitle();
        initBase();
        initLoading();
        loadData();
    }

    /**
     * Called once from onCreate and again from initDetail so the title bar picks up the record's
     * name; each call re-reads the title field and re-attaches both listeners.
     */
    private void initTitle()
    {
        ImageView imgBack = (ImageView) findViewById(R.id.title_img_left);
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.title_tv_title);
        tvTitle.setText(title);
        ImageView imgRight = (ImageView) findViewById(R.id.title_img_right);
        imgRight.setImageResource(R.drawable.icon_share);
        // The share icon is set but kept invisible, so it takes no space changes and no taps while
        // hidden.
        imgRight.setVisibility(View.INVISIBLE);
        imgRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Built at click time, so it uses the current data_type and detail_id values, not
                // those at the time the listener was attached.
                String url = "http://www.share-site.example/share/detail_page.php?data_type="
                        + data_type + "&detail_id=" + detail_id;
                Tools.share(url, ActDetail.this);
            }
        });

    }

    /**
     * Shows the loading overlay, then starts the request; the reply arrives later in handler,
     * which is what leaves the loading state.
     */
    private void loadData()
    {
        startLoading();
        Map<String, String> map = new HashMap<String, String>();
        map.put("data_type", data_type);
        map.put("detail_id", detail_id);
        new AsyncHttpConGet(HttpUrl.HTTP_DETAIL, handler, map, this).execute();
    }

    /**
     * initTitleImage sets the title field before initTitle runs here, so the bar shows the
     * record's name; scrolling to the top resets the position after content is replaced.
     */
    protected void initDetail()
    {
        initTitleImage();
        initTuangou();
        initHuodongxiangqing();
        initTuijianliyou();
        initXiangguanhuodong();
        initTitle();
        ScrollView view = (ScrollView) findViewById(R.id.scrollView1);
        view.scrollTo(0, 0);
    }

    /**
     * Hides both the heading and its block when "recommendation" is empty; a missing key throws on
     * toString.
     */
    private void initTuijianliyou()
    {
        String recommendation = mapDetail.get("recommendation").toString();
        TextView tvTuijianliyouTitle = (TextView) findViewById(
                R.id.tv_title_tuijianliyou);
        RelativeLayout layoutTuijianliyou = (RelativeLayout) findViewById(
                R.id.layout_tuijianliyou);
        TextView tvTuijianliyou = (TextView) findViewById(
                R.id.tv_tuijianliyou);
        if (TextUtils.isEmpty(recommendation))
        {
            tvTuijianliyouTitle.setVisibility(View.GONE);
            layoutTuijianliyou.setVisibility(View.GONE);
        }
        else
        {
            tvTuijianliyou.setText(recommendation);
        }
    }

    /**
     * Fills the cover pager, price, time, address, phone and image gallery. The three lists and
     * the dot row are cleared first so a reload after retry does not append a second set of pages
     * and dots.
     */
    private void initTitleImage()
    {
        listPagerTitles.clear();
        listPagerScrollViews.clear();
        listHot.clear();
        layouthot.removeAllViews();
        ViewPager viewpager1 = (ViewPager) findViewById(R.id.detailPagerView1);
        int w = Tools.getScreenWidth();
        // The cover pager is given a 4:3 box the width of the screen; for a 1080 px screen, h =
        // 1080 * 3 / 4 = 810.
        int h = w * 3 / 4;
        LinearLayout.LayoutParams paramsVP = new LinearLayout.LayoutParams(w, h);
        viewpager1.setLayoutParams(paramsVP);

        @SuppressWarnings("unchecked")
        List<String> listItem = (List<String>) mapDetail.get("arr_cover_pic");
        RelativeLayout.LayoutParams paramsDetailTitle = new RelativeLayout.LayoutParams(
                w, h);

        // One page per cover URL, each image sized to the same w by h box as the pager.
        for (int i = 0; i < listItem.size(); i++)
        {
            View view = inflater.inflate(
                    R.layout.item_imageview_nopadding, null);
            ImageView img = (ImageView) view.findViewById(R.id.item_img);
            img.setLayoutParams(paramsDetailTitle);
            ImageLoader.getInstance().displayImage(listItem.get(i), img);
            listPagerTitles.add(view);
        }
        // The adapter returns the page view itself as its key object, which is why
        // isViewFromObject compares by identity.
        viewpager1.setAdapter(new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object)
            {
                return view == object;
            }

            @Override
            public int getCount()
            {
                return listPagerTitles.size();
            }

            public void destroyItem(View container, int position, Object object)
            {
                ViewPager pViewPager = ((ViewPager) container);
                pViewPager.removeView(listPagerTitles.get(position));
            }

            public Object instantiateItem(View container, int position)
            {
                ViewPager pViewPager = ((ViewPager) container);
                pViewPager.addView(listPagerTitles.get(position), 0);
                return listPagerTitles.get(position);
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(mapDetail.get("name").toString());
        // Stored so the second initTitle call from initDetail shows the name in the title bar.
        title = mapDetail.get("name").toString();
        TextView tv_jine = (TextView) findViewById(R.id.tv_jine);
        String price_range = mapDetail.get("price_range").toString();
        RelativeLayout layoutjine = (RelativeLayout) findViewById(
                R.id.layout_jine);
        if (!Tools.isEmpty(price_range))
        {
            // Color every run of digits that ends at a '元'
            SpannableString sb = new SpannableString(price_range);
            // start stays at the first digit until a '元' is seen; only '元' resets it. For
            // "20元-50元", digits start at 0 and '元' is at 2, so 0..2 is colored; then "50" starts
            // at 3 and '元' at 5. For "1-2元", the '-' does not reset start, so the whole 0..3 run
            // "1-2" is colored. Digits with no later '元' stay uncolored.
            int start = -1, end = -1;
            char[] ps = price_range.toCharArray();
            for (int i = 0; i < ps.length; i++)
            {
                if (ps[i] >= '0' && ps[i] <= '9')
                {
                    if (start == -1)
                    {
                        start = i;
                    }
                }
                else if (ps[i] == '元' && start != -1)
                {
                    end = i;
                    sb = ToolSpan.addForeColorSpan(sb, start, end, getResources().getColor(R.color.doit_blue));
                    start = -1;
                }
            }
            tv_jine.setText(sb);
        }
        else
        {
            layoutjine.setVisibility(View.GONE);
        }

        String open_time;
        // Records of data_type "0" carry their hours under "open_time"; every other type uses
        // "time".
        if (data_type.equals("0"))
        {
            open_time = mapDetail.get("open_time").toString();
        }
        else
        {
            open_time = mapDetail.get("time").toString();
        }
        TextView tv_opentime = (TextView) findViewById(R.id.tv_opentime);
        tv_opentime.setText(open_time);
        if (Tools.isEmpty(open_time))
        {
            findViewById(R.id.layout_opentime).setVisibility(View.GONE);
        }

        TextView tv_dizhi = (TextView) findViewById(R.id.tv_dizhi);
        String place = mapDetail.get("place").toString();
        tv_dizhi.setText(place);
        final RelativeLayout layoutdizhi = (RelativeLayout) findViewById(
                R.id.layout_dizhi);
        if (Tools.isEmpty(place))
        {
            layoutdizhi.setVisibility(View.GONE);
        }
        // Read even when the address row is hidden; a missing key throws here and aborts the page.
        place_lat = mapDetail.get("place_lat").toString();
        place_lng = mapDetail.get("place_lng").toString();
        layoutdizhi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Taps do nothing unless both coordinates are non-empty; a value that is not a
                // number makes Double.valueOf throw, which ends in the toast below.
                if (!TextUtils.isEmpty(place_lat) && !TextUtils.isEmpty(
                        place_lng))
                {

                    try
                    {
                        Intent it = new Intent(getApplicationContext(),
                                ActBaidu.class);
                        it.putExtra("name",
                                mapDetail.get("name").toString());
                        it.putExtra("place_lat", Double.valueOf(place_lat));
                        it.putExtra("place_lng",
                                Double.valueOf(place_lng));
                        startActivity(it);
                    }
                    catch (Exception e)
                    {
                        ToolDialog.ShowToast("启动地图失败！");
                    }
                }
            }
        });

        TextView tv_dianhua = (TextView) findViewById(R.id.tv_dianhua);
        String tel = mapDetail.get("tel").toString();
        tv_dianhua.setText(tel);
        RelativeLayout layoutdianhua = (RelativeLayout) findViewById(
                R.id.layout_phone);
        layoutdianhua.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Reads "tel" again at tap time rather than using the local string captured above.
                Tools.phone(mapDetail.get("tel").toString(), ActDetail.this);
            }
        });
        if (Tools.isEmpty(tel))
        {
            layoutdianhua.setVisibility(View.GONE);
        }
        final HorizontalScrollView scrollView = (HorizontalScrollView) this
                .findViewById(R.id.horizontalScrollView1);

        // Any exception in the gallery block, for example a missing "arr_gallery" whose size()
        // then throws, hides the thumbnail strip. Views added before the failure stay in the
        // lists.
        try
        {
            int h1 = Tools.dip2px(120);
            // Thumbnails are 4:3; if dip2px(120) gives 360 px, w1 = 360 * 4 / 3 = 480. The strip
            // height adds 28 px for the 14 px top and bottom margins set below: 388 px.
            int w1 = h1 * 4 / 3;
            LinearLayout layoutGallery = (LinearLayout) findViewById(
                    R.id.layout_gallary);
            // The strip is as wide as its parent and one thumbnail with its margins high.
            FrameLayout.LayoutParams paramsG = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, h1 + 28);
            layoutGallery.setLayoutParams(paramsG);

            listGallery = (List<String>) mapDetail.get("arr_gallery");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w1,
                    h1);
            params.setMargins(14, 14, 14, 14);

            LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(
                    Tools.dip2px(0.8f), LinearLayout.LayoutParams.MATCH_PARENT);
            // Each gallery URL produces three views with the same index: a thumbnail in the strip,
            // a full-screen page in listPagerScrollViews and a dot in listHot.
            for (int i = 0; i < listGallery.size(); i++)
            {
                final ImageView img = new ImageView(getApplicationContext());
                img.setLayoutParams(params);
                // The index is kept in the tag so the click listener can open the matching
                // full-screen page.
                img.setTag(i);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                final String domain = img_param.get("domain");
                final String postfix = img_param.get("postfix");
                // The host part of each gallery URL is replaced by img_param's domain, then
                // postfix is appended to request the image.
                String imgurl = listGallery.get(i).replace(
                        "images.cdn.example", domain);
                final String second_postfix = img_param.get("second_postfix");
                // Shown as a placeholder until the loader delivers the image.
                img.setImageResource(R.drawable.app_large_icon_defalut);
                ImageLoader.getInstance().displayImage(
                        imgurl + postfix, img, new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view)
                            {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason)
                            {
                                // If the postfix variant fails, the same base URL is retried with
                                // second_postfix, using App.options and no listener, so a second
                                // failure is not retried again.
                                ImageLoader.getInstance().displayImage(
                                        imgurl + second_postfix, (ImageView) view, App.options);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                    Bitmap loadedImage)
                            {
                                Log.i("xxx", "imageUri:" + imageUri);
                                ((ImageView) view).setImageBitmap(loadedImage);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri,
                                    View view)
                            {

                            }
                        });

                layoutGallery.addView(img);
                // A thin separator goes between thumbnails, so n images get n - 1 lines.
                if (i != listGallery.size() - 1)
                {
                    ImageView view = new ImageView(getApplicationContext());
                    view.setLayoutParams(paramsLine);
                    view.setImageResource(R.drawable.line_fine);
                    layoutGallery.addView(view);
                }

                img.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        viewpagerImageView.setVisibility(View.VISIBLE);
                        // The tag holds the Integer set above; it is turned into text and parsed
                        // back to select the page, with no page animation.
                        vpImageViewBig.setCurrentItem(
                                Integer.valueOf(v.getTag() + ""), false);
                    }
                });

                ImageView img1 = new ImageView(getApplicationContext());
                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                img1.setLayoutParams(params1);
                img1.setScaleType(ImageView.ScaleType.FIT_CENTER);
                img1.setImageResource(R.drawable.app_large_icon_defalut);
                // Marked clickable so taps on a full-screen page reach its listener, which closes
                // the gallery.
                img1.setClickable(true);
                // The full-screen copy uses the same URL and the same second_postfix fallback as
                // the thumbnail.
                ImageLoader.getInstance().displayImage(
                        imgurl + postfix, img1,
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view)
                            {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason)
                            {
                                ImageLoader.getInstance().displayImage(
                                        imgurl + second_postfix, (ImageView) view, App.options);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                    Bitmap loadedImage)
                            {
                                Log.i("xxx", "imageUri:" + imageUri);
                                ((ImageView) view).setImageBitmap(loadedImage);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri,
                                    View view)
                            {

                            }
                        });

                listPagerScrollViews.add(img1);
                img1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        viewpagerImageView.setVisibility(View.GONE);
                    }
                });

                ImageView imgh = new ImageView(getApplicationContext());
                LinearLayout.LayoutParams paramsh = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                paramsh.setMargins(Tools.dip2px(2), 0, Tools.dip2px(2), 0);
                imgh.setLayoutParams(paramsh);
                imgh.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imgh.setClickable(true);
                // The first dot starts highlighted to match the pager's initial page 0;
                // onPageSelected updates the dots after that.
                if (i == 0)
                {
                    imgh.setImageResource(R.drawable.dot_none1);
                }
                else
                {
                    imgh.setImageResource(R.drawable.dot_none);
                }

                listHot.add(imgh);
                layouthot.addView(imgh);
            }

        }
        catch (Exception e1)
        {
            e1.printStackTrace();
            scrollView.setVisibility(View.GONE);
        }

        // The full-screen gallery starts hidden on every load; only a thumbnail tap shows it.
        viewpagerImageView.setVisibility(View.GONE);
        // Built after the loop, so the adapter sees every page added, even if the loop stopped
        // early on an exception.
        vpImageViewBig.setAdapter(new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object)
            {
                return view == object;
            }

            @Override
            public int getCount()
            {
                return listPagerScrollViews.size();
            }

            public void destroyItem(View container, int position, Object object)
            {
                ViewPager pViewPager = ((ViewPager) container);
                pViewPager.removeView(listPagerScrollViews.get(position));
            }

            public Object instantiateItem(View container, int position)
            {
                ViewPager pViewPager = ((ViewPager) container);
                pViewPager.addView(listPagerScrollViews.get(position), 0);
                return listPagerScrollViews.get(position);
            }
        });
        vpImageViewBig.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state)
            {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                // Sets every dot, not just the old and new ones, so the highlight is correct
                // whichever page was selected before.
                for (int i = 0; i < listHot.size(); i++)
                {
                    ImageView view = listHot.get(i);
                    if (i == position)
                    {
                        view.setImageResource(R.drawable.dot_none1);
                    }
                    else
                    {
                        view.setImageResource(R.drawable.dot_none);
                    }
                }
            }
        });

    }

    /**
     * Always hides this section; mapDetail is not read.
     */
    private void initTuangou()
    {
        ((LinearLayout) findViewById(R.id.layout_tuangou)).setVisibility(
                View.GONE);
    }

    /**
     * Hides the heading and block when "desc" is empty; the text is set first either way.
     */
    private void initHuodongxiangqing()
    {
        TextView tv_title_huodongxiangqing = (TextView) findViewById(
                R.id.tv_title_huodongxiangqing);
        RelativeLayout layout_huodongxiangqing = (RelativeLayout) findViewById(
                R.id.layout_huodongxiangqing);
        TextView tvHuodongxiangqing = (TextView) findViewById(
                R.id.tv_huodongxiangqing);
        String desc = mapDetail.get("desc").toString();
        tvHuodongxiangqing.setText(desc);
        if (Tools.isEmpty(desc))
        {
            tv_title_huodongxiangqing.setVisibility(View.GONE);
            layout_huodongxiangqing.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before loadData, which sends detail_id and data_type, and before initDetail, which
     * uses inflater, layouthot and both gallery views.
     */
    private void initBase()
    {
        inflater = LayoutInflater.from(getApplicationContext());
        detail_id = getIntent().getStringExtra("detail_id");
        data_type = getIntent().getStringExtra("data_type");
        viewpagerImageView = findViewById(R.id.layout_scroll_imageview);
        vpImageViewBig = (ViewPager) findViewById(R.id.viewPager);
        layouthot = (LinearLayout) findViewById(R.id.pager_dot_layout);
    }

    /**
     * Related-item records from "arr_activity", each a map with at least "name" and "activity_id";
     * kept as a field across loads.
     */
    List<Map<String, String>> listActivity;

    private void initXiangguanhuodong()
    {
        TextView tvXGHD = (TextView) findViewById(R.id.tv_title_xianguanhuodong);
        LinearLayout lvXGHD = (LinearLayout) findViewById(
                R.id.layout_xiangguanhuodong);

        // Empties the previous load's list so that, if the new cast below fails, the size check
        // sees an empty list and hides the section.
        if (listActivity != null)
        {
            listActivity.clear();
        }

        if (mapDetail.containsKey("arr_activity"))
        {
            try
            {
                // If the value is not a List, the cast throws and is ignored, leaving listActivity
                // null or the list emptied above.
                listActivity = (List<Map<String, String>>) mapDetail.get(
                        "arr_activity");
            }
            catch (Exception e)
            {
            }
        }
        if (listActivity == null || listActivity.size() == 0)
        {
            tvXGHD.setVisibility(View.GONE);
            lvXGHD.setVisibility(View.GONE);
        }
        else
        {
            LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, Tools.dip2px(0.8f));
            // Each record gets a row and a separator line below it; the record map rides in the
            // row's tag for the click listener.
            for (int i = 0; i < listActivity.size(); i++)
            {
                Map<String, String> map = listActivity.get(i);
                View view = inflater.inflate(R.layout.item_text, null);
                TextView tv = (TextView) view.findViewById(R.id.text);
                tv.setTag(map);
                tv.setText(map.get("name"));
                tv.setClickable(true);
                tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            @SuppressWarnings("unchecked")
                            Map<String, String> map = (Map<String, String>) v
                            .getTag();
                            // Tapping a related item sets this screen's data_type to "1" and
                            // detail_id to the item's "activity_id", then opens a new ActDetail
                            // with those values as extras.
                            data_type = "1";
                            detail_id = map.get("activity_id");
                            Intent it = new Intent(ActDetail.this,
                                    ActDetail.class);
                            it.putExtra("data_type", data_type);
                            it.putExtra("detail_id", detail_id);
                            startActivity(it);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
                lvXGHD.addView(view);
                ImageView viewLine = new ImageView(getApplicationContext());
                viewLine.setLayoutParams(paramsLine);
                viewLine.setImageResource(R.drawable.line_ver);
                lvXGHD.addView(viewLine);
            }
        }
    }

    /**
     * Both overlays start GONE; afterwards the three state methods switch them between VISIBLE and
     * INVISIBLE.
     */
    private void initLoading()
    {
        layoutError = findViewById(R.id.layout_error);
        layoutLoading = findViewById(R.id.layout_loading);
        btnReLoading = (TextView) findViewById(R.id.refresh);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        layoutError.setVisibility(View.GONE);
        layoutLoading.setVisibility(View.GONE);
        btnReLoading.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Retry repeats the same request with the current data_type and detail_id.
                loadData();
            }
        });
    }

    /**
     * Shows only the loading overlay; the Handler replaces this state when the reply arrives.
     */
    private void startLoading()
    {
        layoutError.setVisibility(View.INVISIBLE);
        layoutLoading.setVisibility(View.VISIBLE);
    }

    private void sucessLoading()
    {
        layoutError.setVisibility(View.INVISIBLE);
        layoutLoading.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows only the error overlay, whose refresh button calls loadData.
     */
    private void errorLoading()
    {
        layoutError.setVisibility(View.VISIBLE);
        layoutLoading.setVisibility(View.INVISIBLE);
    }

    /**
     * isShown is true only when the gallery and all its ancestors are visible. Back then closes
     * the full-screen gallery; otherwise it leaves the screen as usual.
     */
    @Override
    public void onBackPressed()
    {
        if (viewpagerImageView.isShown())
        {
            viewpagerImageView.setVisibility(View.GONE);
        }
        else
        {
            super.onBackPressed();
        }
    }
}
