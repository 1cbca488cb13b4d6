/*
 * Activity that shows one marked location on a Baidu map, centred and zoomed on it. onCreate must
 * call initBase before initMap: initBase copies the title, label and coordinates from the intent
 * extras into fields, and initMap reads those fields to place the marker, so the reverse order
 * would unbox null coordinates. The MapView receives the pause, resume and destroy lifecycle
 * calls.
 */
package doit.dy.play.utils.tools.gps;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import doit.dy.play.R;
import doit.dy.play.ui.base.BaseActivity;
import doit.dy.play.utils.config.Constants;

public class ActBaidu extends BaseActivity {
    private String name, title;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private InfoWindow mInfoWindow;
    private Double place_lat, place_lng;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_baidu);
        initBase();
        initMap();
    }

    private void initMap() {
        mMapView = (MapView) findViewById(R.id.bmapView);

        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(Constants.baidu_marke));
        mBaiduMap.setBuildingsEnabled(true);

        // Missing coordinate extras default to 0.0, so the marker then sits at latitude 0,
        // longitude 0.
        LatLng point = new LatLng(place_lat, place_lng);

        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_marka);
        // zIndex 9 sets the marker's stacking order among the map overlays.
        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap).zIndex(9);

        mBaiduMap.addOverlay(option);

        if (!TextUtils.isEmpty(name)) {
            Button button = new Button(getApplicationContext());
            button.setTextColor(getResources().getColor(R.color.doit_dark_light));
            button.setBackgroundResource(R.drawable.popup);
            InfoWindow.OnInfoWindowClickListener listener = null;

            button.setText(name);

            // fromView renders the button into a bitmap, so the info window shows a static image
            // of it; the button itself is never attached to a layout.
            mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), point, -47, listener);
            mBaiduMap.showInfoWindow(mInfoWindow);
        }

        MapStatus mMapStatus = new MapStatus.Builder()
                .target(point).zoom(Constants.baidu_marke)

                .build();
        // 设置地图中心点以及缩放级别
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mMapStatus);
        // This status both centres the map on the point and repeats the zoom set earlier.
        mBaiduMap.setMapStatus(mMapStatusUpdate);
    }

    private void initBase() {

        name = getIntent().getStringExtra("name");

        title = getIntent().getStringExtra("title");
        // An empty or missing title extra falls back to the default map title.
        if (TextUtils.isEmpty(title))
            title = "地图显示";


        // 顶部导航栏
        TextView tv = (TextView) findViewById(R.id.title_tv_title);
        tv.setText(title);

        place_lat = getIntent().getDoubleExtra("place_lat",0.0);
        place_lng = getIntent().getDoubleExtra("place_lng",0.0);

        ImageView imgBack = (ImageView) findViewById(R.id.title_img_left);
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // INVISIBLE hides the right title icon but keeps its space, so the title layout does not
        // shift.
        findViewById(R.id.title_img_right).setVisibility(View.INVISIBLE);

    }


    @Override
    protected void onPause() {
        // The MapView needs the activity's lifecycle calls to pause, resume and release its
        // rendering; it is told before super on the way down and after super on the way up.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }


}
