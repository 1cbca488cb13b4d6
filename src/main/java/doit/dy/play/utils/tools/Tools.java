/*
 * Static helpers for device and app information, number formatting, MD5 hashing, request
 * parameters, screen metrics, and handing text or phone numbers to other apps. The helpers that
 * need no Context take it from App.getInstance(), so they only work once the application has been
 * created.
 */
package doit.dy.play.utils.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import doit.dy.play.utils.services.App;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Tools {

    // 设备唯一标识
    public static String getDeviceId() {
        return Settings.Secure.getString(App.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // Returns an empty string instead of throwing when the package lookup fails.
            return "";
        }
    }

    // 最多保留两位小数
    public static String getFormatFloat(float f) {
        // new BigDecimal(float) takes the float's exact binary value. It is then rounded half-up
        // to two places and trailing zeros are removed: 3.456f gives "3.46", 1.5f gives "1.5",
        // 2.0f gives "2". toPlainString keeps 10.0f as "10" rather than "1E+1".
        return new BigDecimal(f).setScale(2, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    public static boolean isEmpty(String s) {
        // Whitespace is not treated as empty, so callers trim first, as ActFeedBack does.
        return s == null || s.equals("");
    }

    public static String getMd5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x writes each byte as two lowercase hex digits, using its unsigned value for
                // negative bytes, so the result is always 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Every Java platform must provide MD5, so this path only wraps an unexpected failure
            // as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    public static List<NameValuePair> getListByMap(Map<String, String> map) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // Pairs come out in the map's own iteration order.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return list;
    }

    public static int getScreenWidth() {
        return App.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(float dp) {
        float density = App.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
        // 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
        return (int) (dp * density + 0.5f);
    }

    public static void share(String url, Activity activity) {
        Intent it = new Intent(Intent.ACTION_SEND);
        it.setType("text/plain");
        it.putExtra(Intent.EXTRA_TEXT, url);
        activity.startActivity(Intent.createChooser(it, "分享"));
    }

    public static void phone(String tel, Activity activity) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call is placed
        // without the user.
        Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        activity.startActivity(it);
    }
}
