/*
 * Screen that requests home recommendations with an empty scenario and uses the reply only to
 * drive its loading and error overlays. onCreate runs the init steps and then loadData, whose
 * request answers on handler. initLoading must run before loadData so the overlay views exist when
 * startLoading touches them. A reply with OK status just hides both overlays, while a non-OK
 * status or a parse error shows the error layout and a toast, whose refresh button sends the
 * request again.
 */
package doit.dy.play.ui.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import doit.dy.play.R;
import doit.dy.play.ui.base.BaseActivity;
import doit.dy.play.utils.config.Constants;
import doit.dy.play.utils.services.AsyncHttpConGet;
import doit.dy.play.utils.services.HttpUrl;
import doit.dy.play.utils.tools.ToolDialog;
import doit.dy.play.utils.tools.ToolJson;

import java.util.HashMap;
import java.util.Map;

public class ActList extends BaseActivity {

    private TextView btnReLoading;

    private View layoutLoading;
    private View layoutError;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_list);
        
        initBase();
        initTitleAndButtom();
        initView();
        initLoading();
        loadData();
    }

    private void initBase() {
        
    }

    private void initView() {
        
    }

    private void initTitleAndButtom() {
        
    }
    
    private void loadData(){
        startLoading();

        Map<String, String> map = new HashMap<String, String>();
        // Only an empty scenario_name is sent, with no page_no, unlike the home screen's request.
        map.put("scenario_name", "");
        
        new AsyncHttpConGet(HttpUrl.HTTP_HOME_RECOMMEND, handler, map, ActList.this).execute();
    }
    
    Handler handler = new Handler(){
        // Hides both overlays first, then shows the error layout again if the status is not OK or
        // reading the reply throws.
        public void handleMessage(Message msg) {
            
            sucessLoading();
            try {
                Map<String, Object>  map = ToolJson.getMapByJson(msg.obj.toString());
                Log.i("xx", "map:"+map);
                String status = map.get(Constants.RESULT_STATUS).toString();
                if(!status.equals(Constants.RESULT_STATUS_OK)){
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

    private void initLoading() {
        layoutError = findViewById(R.id.layout_error);
        layoutLoading = findViewById(R.id.layout_loading);
        btnReLoading = (TextView) findViewById(R.id.refresh);
        // Both overlays start GONE and are later switched only between VISIBLE and INVISIBLE.
        layoutError.setVisibility(View.GONE);
        layoutLoading.setVisibility(View.GONE);
        btnReLoading.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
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
    
}
