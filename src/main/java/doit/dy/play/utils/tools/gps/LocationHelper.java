/*
 * Wraps a Baidu LocationClient that is created on each start and discarded on each stop. start
 * builds the client with its options and a listener when none exists. stop unregisters the
 * listener, stops the client and nulls the field, so a later start builds a fresh one. The
 * listener and the helper share the callback counter, which decides when to stop and hand the
 * BDLocation to the caller's Handler.
 */
package doit.dy.play.utils.tools.gps;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import doit.dy.play.utils.config.Constants;
import doit.dy.play.utils.services.App;

/**
 * 百度定位，取到有效位置或回调满3次后停止，结果通过Handler发送
 */
public class LocationHelper {

    private Handler handler;
    /**
     * Upper bound on callbacks per start; when it is reached, the latest result is sent anyway.
     */
    private final int MESSAGE_TIME = 3;
    private LocationClient mLocationClient = null;
    private BDLocationListener bdLocationListener;
    private int mTimes = 0; // 定位次数－－避免定位效果不好
    private Context mContext = App.getInstance();
    /**
     * Used only to log how long a locating run took.
     */
    private long timeStart, timeEnd;

    /**
     * The result reaches handler as message what Constants.HANDLER_LOCATION with the BDLocation as obj, on the
     * handler's own thread.
     */
    public LocationHelper(Handler handler) {
        this.handler = handler;
    }

    private void setLocationOption(LocationClient mLocationClient) {
        LocationClientOption option = new LocationClientOption();

        // 打开GPS
        option.setOpenGps(true);
        // 设置坐标类型
        option.setCoorType("bd09ll");
        // 获取当前位置的名称
        option.setAddrType("all");
        // 需要地址信息
        option.setIsNeedAddress(true);
        // 设置发起定位请求时间间隔
        option.setScanSpan(5000);
        // 设置定位超时时间
        option.setTimeOut(4000);
        // 定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        mLocationClient.setLocOption(option);
    }

    private void init() {
        mLocationClient = new LocationClient(mContext);
        setLocationOption(mLocationClient);
        bdLocationListener = new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {

                mTimes++;

                Log.i("xx", "onReceiveLocation:" + mTimes + ",locType:" + location.getLocType()+","+location.getLongitude()+","+location.getLatitude()+","+location.getAddrStr());

                // At the limit the location is sent even when it holds no valid coordinates, so
                // the receiver must check them itself.
                if (mTimes >= MESSAGE_TIME) {
                    // 定位次数，避免数据不准，回调次数
                    stop();
                    // Reset, here and after a valid fix, so the next start counts from zero.
                    mTimes = 0;
                    handler.sendMessage(handler.obtainMessage(Constants.HANDLER_LOCATION, location));
                } else {
                    String longitude = location.getLongitude()+"";
                    String latitude = location.getLatitude()+"";
                    // 4.9E-324为未获取到位置
                    if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)
                            || longitude.equals("4.9E-324") || latitude.equals("4.9E-324")){
                        return;
                    }else{
                        stop();
                        mTimes = 0;
                        String lot = location.getLongitude() + ","
                                + location.getLatitude() + "," + location.getAddrStr();
                        Log.i("xx", "lot:" + lot);
                        // Province and city are only logged; the receiver gets the whole
                        // BDLocation.
                        String province = location.getProvince();
                        String city = location.getCity();
                        Log.i("xx", "province,city:" + province+","+city);
                        handler.sendMessage(handler.obtainMessage(Constants.HANDLER_LOCATION, location));
                    }
                }
            }

            public void onReceivePoi(BDLocation location) {

            }
        };
        mLocationClient.registerLocationListener(bdLocationListener);
    }

    public void start() {
        // After stop the client is null, so each start after a stop creates a new client and
        // listener.
        if (mLocationClient == null) {
            init();
        }
        mLocationClient.start();
        timeStart = System.currentTimeMillis();
    }

    public void stop() {
        // Calling stop again, or before start, only logs the elapsed time; stop is also called
        // from inside the listener, which ends the run before the message is sent.
        if (mLocationClient != null) {
            mLocationClient
                    .unRegisterLocationListener(bdLocationListener);
            mLocationClient.stop();
            mLocationClient = null;
        }
        timeEnd = System.currentTimeMillis();
        Log.i("xx", "定位时间：" + (timeEnd - timeStart));
    }
}
