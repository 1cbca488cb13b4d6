/*
 * Sends blocking HTTP POST and GET requests with Apache HttpClient and hands back the response
 * body as a string, or as raw bytes for downloads. When an I/O or protocol exception is caught,
 * the string methods return a JSON object built by getErrorResult instead, so callers receive
 * either the server body or a status/message object. Each call creates its own client, and its
 * timeouts come from Constants. Each string method logs the URL, the result and the elapsed whole
 * seconds.
 */
package doit.dy.play.utils.services;

import android.util.Log;

import doit.dy.play.utils.config.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpRequest {

    /**
     * Form-encodes the pairs as UTF-8 into the request body and reads the response line by line.
     * The status code is not checked, so a non-200 body is returned as it arrives.
     */
    public static String doPost(String url, List<NameValuePair> nameValuePairs) {
        Log.e("xx", "url，nameValuePairs:" + url + "," + nameValuePairs);

        //记录请求开始时间，用户分析请求时间是否过长
        long requestStart = System.currentTimeMillis();
        BufferedReader in = null;

        StringBuffer result = new StringBuffer();

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), Constants.timeoutConnect);
        // The connect timeout goes on the client's params, while the read timeout goes on this
        // request's own params.
        HttpConnectionParams.setSoTimeout(httpPost.getParams(), Constants.timeoutDown);
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
            HttpResponse response = httpClient.execute(httpPost);
            in = new BufferedReader(new InputStreamReader(
                    response.getEntity()
                            .getContent()));
            String line = null;
            while ((line = in.readLine()) != null) {
                // readLine strips line breaks, so a tab is appended to keep lines apart; for
                // example, a body "a\nb" becomes "a\tb\t".
                result.append(line + "\t");
            }
        } catch (UnsupportedEncodingException e) {
            result = new StringBuffer(getErrorResult("数据解析异常"));
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            result = new StringBuffer(getErrorResult("连接服务器异常，请稍候再试..."));
            e.printStackTrace();
        } catch (IOException e) {
            result = new StringBuffer(getErrorResult("连接服务器异常，请稍候再试..."));
            e.printStackTrace();
        } finally {
            // The reader is closed in finally so the stream is released on the error paths too. A
            // failure while closing is ignored so that it cannot replace the result.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
            Log.i("xx", "result:" + result);
            long requestEnd = System.currentTimeMillis();
            // Integer division truncates toward zero, so 1999 ms is logged as 0s and 2500 ms as
            // 2s.
            Log.i("xx", "请求时间：" + (requestEnd - requestStart) / 1000 + "s");
        }
        return result.toString();
    }

    /**
     * Same flow as the form variant, but the POST carries no body.
     */
    public static String doPost(String url) {
        Log.e("xx", "url:" + url);

        //记录请求开始时间，用户分析请求时间是否过长
        long requestStart = System.currentTimeMillis();
        BufferedReader in = null;

        StringBuffer result = new StringBuffer();

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), Constants.timeoutConnect);
        HttpConnectionParams.setSoTimeout(httpPost.getParams(), Constants.timeoutDown);
        try {
            HttpResponse response = httpClient.execute(httpPost);
            in = new BufferedReader(new InputStreamReader(
                    response.getEntity()
                            .getContent()));
            String line = null;
            while ((line = in.readLine()) != null) {
                result.append(line + "\t");
            }
        } catch (UnsupportedEncodingException e) {
            result = new StringBuffer(getErrorResult("数据解析异常"));
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            result = new StringBuffer(getErrorResult("连接服务器异常，请稍候再试..."));
            e.printStackTrace();
        } catch (IOException e) {
            result = new StringBuffer(getErrorResult("连接服务器异常，请稍候再试..."));
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
            Log.i("xx", "result:" + result);
            long requestEnd = System.currentTimeMillis();
            Log.i("xx", "请求时间：" + (requestEnd - requestStart) / 1000 + "s");
        }
        return result.toString();
    }

    /**
     * Both timeouts are set on a shared params object, and the read timeout is three times that of
     * POST. Only a 200 response is read; any other status returns "" rather than a JSON error.
     * Exceptions outside the caught IOException family propagate to the caller.
     */
    public static String doGet(String url) throws Exception {
        Log.e("xx", "doget:" + url);
        //记录请求开始时间，用户分析请求时间是否过长
        long requestStart = System.currentTimeMillis();

        String result = "";

        //设置HttpClient连接参数
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, Constants.timeoutConnect);
        HttpConnectionParams.setSoTimeout(httpParams, Constants.timeoutDown * 3);
        //创建HttpClient执行对象
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        //发送方式
        HttpGet httpGet = new HttpGet(url);
        HttpResponse httpResponse = null;
        try {
            //执行GET，得到response对象
            httpResponse = httpClient.execute(httpGet);
            //验证响应码
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                // EntityUtils decodes the body using the charset from the response's Content-Type
                // header.
                result = EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (UnsupportedEncodingException e) {
            result = getErrorResult("数据解析异常");
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            result = getErrorResult("连接服务器异常，请稍候再试...");
            e.printStackTrace();
        } catch (IOException e) {
            result = getErrorResult("连接服务器异常，请稍候再试...");
            e.printStackTrace();
        } finally {
            Log.i("xx", "result:" + result);
            long requestEnd = System.currentTimeMillis();
            Log.i("xx", "请求时间：" + (requestEnd - requestStart) / 1000 + "s");
        }
        return result;
    }

    /**
     * Returns the body bytes for a 200 response. It returns null for any other status or for any
     * exception, because every exception is caught here.
     */
    public static byte[] getByteFromUrl(String strUrl) throws Exception {
        byte[] entityBytes = null;
        DefaultHttpClient httpclient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(strUrl);
        HttpConnectionParams.setConnectionTimeout(httpGet.getParams(), Constants.timeoutConnect);
        HttpConnectionParams.setSoTimeout(httpGet.getParams(), Constants.timeoutDown * 3);

        try {
            HttpResponse response = httpclient.execute(httpGet);
            HttpEntity entity = response.getEntity();
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                entityBytes = EntityUtils.toByteArray(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entityBytes;
    }

    /**
     * Produces a JSON object with "status" set to the error constant and "message" set to the
     * text. The key order in the output is not fixed, because the map is a HashMap.
     */
    public static String getErrorResult(String message) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("status", Constants.RESULT_STATUS_ERROR);
        result.put("message", message);
        JSONObject resultObject = new JSONObject(result);
        return resultObject.toString();
    }
}
