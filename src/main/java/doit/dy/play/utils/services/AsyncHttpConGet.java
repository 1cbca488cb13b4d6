/*
 * Runs one signed GET request as an AsyncTask and delivers the response body to a Handler. First,
 * onPreExecute runs on the UI thread, optionally shows a loading dialog, and adds an MD5 sign
 * parameter computed over the parameter values. Next, doInBackground appends every parameter to
 * the URL for the request type and performs the GET. Finally, onPostExecute dismisses the dialog
 * and posts the body with what set to type. The request map is kept as a field and changed in
 * place, and the params passed to execute are not read.
 */
package doit.dy.play.utils.services;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import doit.dy.play.utils.config.Constants;
import doit.dy.play.utils.tools.ToolDialog;
import doit.dy.play.utils.tools.Tools;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 1.异步请求，Handler 处理相关的逻辑处理
 */
public class AsyncHttpConGet extends AsyncTask<Map<String, String>, Void, String> {
    /**
     * Selects the base URL through HttpUrl.getUrl and is reused as the message what, so the
     * receiving handler can tell responses apart.
     */
    private int type;//请求标识
    private Handler handler;
    private String url;
    private Map<String, String> map;
    private Activity context;

    public AsyncHttpConGet(int type, Handler handler,
                           Map<String, String> map, Activity context) {
        this.type = type;
        this.url = HttpUrl.getUrl(type);
        this.handler = handler;
        // A null map becomes an empty one, so the later steps can call map methods without checks.
        this.map = (map == null) ? new HashMap<String, String>() : map;
        this.context = context;
    }


    @Override
    protected void onPreExecute() {
        if (map.containsKey(Constants.SIGN_DIALOG_ISHOW)) {
            String DIALOG_ISHOW = map.get(Constants.SIGN_DIALOG_ISHOW);
            // The flag is removed before signing, so it is neither part of the signature nor sent
            // as a query parameter.
            map.remove(Constants.SIGN_DIALOG_ISHOW);
            if (!Tools.isEmpty(DIALOG_ISHOW) &&
                    DIALOG_ISHOW.equals(Constants.TRUE)) {
                //显示加载方式
                ToolDialog.showLoadingDialog(context, "加载中...");
            }
        }
        if (map.size() != 0) {
            String[] sort = new String[map.size()];
            int index = 0;
            for (String key : map.keySet()) {
                sort[index++] = key;
            }
            Log.i("xx", "sortBefore:" + sort);
            // Keys are ordered by String.compareTo; for example, b, a, c becomes a, b, c.
            Arrays.sort(sort, new ComparatorPinYin());
            Log.i("xx", "sort:" + sort);
            // 签名：盐值 + 按键名排序后的参数值，取 MD5
            StringBuffer sb = new StringBuffer("SIGN_SALT_PLACEHOLDER");
            for (int i = 0; i < sort.length; i++) {
                sb.append(map.get(sort[i]));
            }
            String result = Tools.getMd5(sb.toString());
            map.put("sign", result);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        ToolDialog.dismissDialog();
        // Dropping queued messages with the same what keeps an older response of this type from
        // being handled after this one.
        handler.removeMessages(type);
        handler.sendMessage(Message.obtain(handler, type, result));
    }

    /**
     * 封装请求数据为GET格式
     */
    @Override
    protected String doInBackground(Map<String, String>... params) {
        Log.i("xx", "map:" + map.toString());
        if (map.size() != 0) {
            Iterator<String> iter = map.keySet().iterator();
            int index = 0;
            while (iter.hasNext()) {
                String key = iter.next();
                String value = map.get(key);
                // Empty values skip encoding, and a null value is concatenated as the text null;
                // if encoding throws, the raw value is used.
                if (!TextUtils.isEmpty(value)) {
                    try {
                        value = URLEncoder.encode(value, Constants.CHARSET);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("xx", "参数key:" + value + "编码失败");
                    }
                }
                index++;
                // The first parameter starts the query with ?, which assumes the base URL has
                // none; parameters follow HashMap iteration order, not the sorted signing order.
                if (index == 1) {
                    url = url + "?" + key + "=" + value;
                } else {
                    url = url + "&" + key + "=" + value;
                }
            }
        }
        String result = "";
        try {
            result = HttpRequest.doGet(url);
        } catch (Exception e) {
            e.toString();
        }
        return result;
    }

    class ComparatorPinYin implements Comparator<String> {

        @Override
        public int compare(String lhs, String rhs) {
            return lhs.compareTo(rhs);
        }
    }
}
