/*
 * Splash screen that waits for two things before opening ActHome: the sys-info request followed by
 * loading local data, and a location fix. Both results arrive on handler on the main thread. Each
 * finished path increments count, and startMain proceeds only once count reaches 2, in whichever
 * order the paths finish. Local data starts loading on a background thread only after the sys-info
 * reply, whether or not that reply parsed.
 */
package doit.dy.play.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import doit.dy.play.R;
import doit.dy.play.ui.base.BaseActivity;
import doit.dy.play.utils.config.Configuration;
import doit.dy.play.utils.config.Constants;
import doit.dy.play.utils.services.AsyncHttpConGet;
import doit.dy.play.utils.services.HttpUrl;
import doit.dy.play.utils.tools.ToolJson;
import doit.dy.play.utils.tools.Tools;
import doit.dy.play.utils.tools.gps.LocationHelper;

import java.util.HashMap;
import java.util.Map;

public class ActLoading extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_loading);
        loadConfig();
        initLocation();
    }

    /**
     * Counts finished start-up paths; the data-ready message 0 and the location message each add
     * one.
     */
    private int count = 0;

    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    count++;
                    startMain();
                    break;

                case HttpUrl.HTTP_HOME_SYNC_INFO:
                    // Parse errors are only printed, and local data still loads, so a bad reply
                    // does not stop the splash.
                    try {
                        Map<String, Object> map = ToolJson.getMapByJson(msg.obj.toString());
                        Configuration.getInstance().setMapSysInfo(map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    startLoadLocalData();
                    break;

                case Constants.HANDLER_LOCATION:// 获取baidu定位结果.
                    count++;
                    BDLocation bdLocation = (BDLocation) msg.obj;
                    Configuration.getInstance().setBdLocation(bdLocation);
                    startMain();
                    Log.i("xx", "loc:" + msg.obj);
                    break;
            }
        }
    };

    private void initLocation() {
        LocationHelper helper = new LocationHelper(handler);
        helper.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turns on the analytics library's encryption option and refreshes its online settings on
        // each resume.
        AnalyticsConfig.enableEncrypt(true);
        MobclickAgent.updateOnlineConfig(getApplicationContext());
    }

    /**
     * 加载系统配置信息.
     */
    private void loadConfig() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("device_id", Tools.getDeviceId());
        new AsyncHttpConGet(HttpUrl.HTTP_HOME_SYNC_INFO, handler, map, ActLoading.this).execute();
    }

    /**
     * 跳转到下个主页.
     */
    protected void startMain() {
        // Both paths must be done; finish removes the splash, so going back from the home screen
        // does not return here.
        if (count >= 2) {
            Intent it = new Intent(getApplicationContext(), ActHome.class);
            startActivity(it);
            finish();
            overridePendingTransition(R.anim.fade, R.anim.hold);
        }
    }

    /**
     * 加载本地数据线程
     */
    private void startLoadLocalData() {
        new LoadingThread().start();
    }

    /**
     * Runs Configuration.initData off the main thread, then posts message 0, so count and
     * startMain are only touched on the main thread.
     */
    class LoadingThread extends Thread {

        @Override
        public void run() {
            Configuration.getInstance().initData();
            handler.sendEmptyMessage(0);
        }
    }

}
