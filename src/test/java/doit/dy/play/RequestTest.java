/*
 * Exercises the app's HTTP layer against the local ApiServer. The two async request classes must
 * deliver the server's JSON answer to a main-looper Handler under a message code. The static
 * HttpRequest calls must return the answer text, or a fixed error result once the server is
 * stopped. Each handled Message is copied into received, and lastAnswer parses the newest one
 * after checking its what code. A last check walks the nested classes of R and compares each field
 * with the id the runtime resources resolve for it.
 */
package doit.dy.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import api.ApiServer;
import doit.dy.play.utils.services.AsyncHttpConGet;
import doit.dy.play.utils.services.AsyncHttpConHttp;
import doit.dy.play.utils.services.HttpRequest;
import doit.dy.play.utils.services.HttpUrl;
import doit.dy.play.utils.tools.ToolJson;
import doit.dy.play.utils.tools.Tools;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RequestTest extends AppTestBase {

    private final List<Message> received = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The copy is needed because the looper recycles the original message after
            // handleMessage returns, which would clear what and obj before the asserts read them.
            received.add(Message.obtain(msg));
        }
    };
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private Map<String, Object> lastAnswer(int what) throws Exception {
        // Only the newest message is checked; an empty list throws IndexOutOfBoundsException
        // instead of failing an assertion.
        Message msg = received.get(received.size() - 1);
        assertEquals(what, msg.what);
        return ToolJson.getMapByJson(msg.obj.toString());
    }

    private static Map<String, String> deviceParams() {
        Map<String, String> map = new HashMap<String, String>();
        // The POST test signs this exact value, d 1, so the two must stay equal.
        map.put("device_id", "d 1");
        map.put("isshowdialog", "false");
        return map;
    }

    @Test
    public void signedGetReachesTheServerAndItsAnswerTheHandler() throws Exception {
        new AsyncHttpConGet(HttpUrl.HTTP_HOME_SYNC_INFO, handler, deviceParams(), activity).execute();
        settle();
        // A successful GET must arrive under what 1001, while the failing GET below arrives under
        // 1002.
        Map<String, Object> answer = lastAnswer(1001);
        assertEquals("OK", answer.get("status"));
        assertTrue(((Map<?, ?>) answer.get("weather")).containsKey("北京"));
    }

    @Test
    public void getWithNothingListeningHandsOnTheErrorAnswer() throws Exception {
        ApiServer.stop();
        new AsyncHttpConGet(HttpUrl.HTTP_DETAIL, handler, null, activity).execute();
        settle();
        Map<String, Object> answer = lastAnswer(1002);
        assertEquals("NO", answer.get("status"));
        assertEquals("连接服务器异常，请稍候再试...", answer.get("message"));
    }

    @Test
    public void postSendsTheFormAndHandsOnTheAnswer() throws Exception {
        Map<String, String> map = deviceParams();
        // The sign is the MD5 of the fixed salt string followed by the device_id value. The server
        // answers OK only to a signed form, as the unsigned doPost below gets NO.
        map.put("sign", Tools.getMd5("SIGN_SALT_PLACEHOLDER" + "d 1"));
        // AsyncHttpConHttp takes the full URL from HttpUrl.getUrl and the caller's own message
        // code, 7, which lastAnswer then expects as msg.what.
        new AsyncHttpConHttp(map, activity, 7, HttpUrl.getUrl(HttpUrl.HTTP_HOME_SYNC_INFO), handler)
                .execute();
        settle();
        assertEquals("OK", lastAnswer(7).get("status"));
    }

    @Test
    public void unsignedPostAndBytesOfAUrl() throws Exception {
        String url = HttpUrl.getUrl(HttpUrl.HTTP_HOME_SYNC_INFO);
        assertEquals("NO", ToolJson.getMapByJson(HttpRequest.doPost(url)).get("status"));
        // The same signing done by hand in the query string: device_id x, and sign the MD5 of the
        // salt plus x.
        String signed = url + "?device_id=x&sign=" + Tools.getMd5("SIGN_SALT_PLACEHOLDERx");
        String body = new String(HttpRequest.getByteFromUrl(signed), StandardCharsets.UTF_8);
        assertEquals("OK", ToolJson.getMapByJson(body).get("status"));
    }

    @Test
    public void failedConnectionsAnswerWithTheErrorResult() throws Exception {
        String url = HttpUrl.getUrl(HttpUrl.HTTP_HOME_SYNC_INFO);
        ApiServer.stop();
        // Building the expected text with getErrorResult keeps the test independent of the exact
        // JSON wrapped around the message.
        String expected = HttpRequest.getErrorResult("连接服务器异常，请稍候再试...");
        assertEquals(expected, HttpRequest.doPost(url));
        assertEquals(expected, HttpRequest.doPost(url, Tools.getListByMap(deviceParams())));
        // The byte fetch gives null on failure rather than the error result.
        assertNull(HttpRequest.getByteFromUrl(url));
    }

    @Test
    public void shippedResourcesKeepTheIdsOfRJava() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int found = 0;
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                // getIdentifier returns 0 for names with no shipped resource; those fields are
                // skipped, so only resolvable ids are compared.
                int id = res.getIdentifier(field.getName(), type.getSimpleName(), "doit.dy.play");
                if (id != 0) {
                    assertEquals(type.getSimpleName() + "." + field.getName(), field.getInt(null), id);
                    found++;
                }
            }
        }
        // Guards against the loop passing while comparing nothing, as when no field resolves at
        // all.
        assertNotEquals(0, found);
    }
}
