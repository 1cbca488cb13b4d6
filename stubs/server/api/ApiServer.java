// Stand-in for the app's API server (www.playapp.example), which can't be had. It serves
// sys_info.php, scenario_recomm.php and detail_page.php on 127.0.0.1 from data.json beside it,
// checks every request's sign as AsyncHttpConGet makes it, and points the app at itself through
// the playapp.base_url setting. Tests and the start run it; it is not shipped in the app.
package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {

    public static final String BASE_PATH = "/api/and/v_1_0_0/";
    private static final String SALT = "SIGN_SALT_PLACEHOLDER";

    private static HttpServer server;
    private static int port;
    private static JSONObject data;

    /** Starts the server, on the port it had before if it ran already, and returns its base URL. */
    public static synchronized String start() throws IOException, JSONException {
        if (server == null) {
            data = new JSONObject(new String(ApiServer.class.getResourceAsStream("data.json")
                    .readAllBytes(), StandardCharsets.UTF_8));
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext(BASE_PATH, new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    answer(exchange);
                }
            });
            server.start();
            port = server.getAddress().getPort();
            System.setProperty("playapp.base_url", "http://127.0.0.1:" + port + BASE_PATH);
        }
        return System.getProperty("playapp.base_url");
    }

    /** Stops the server: requests to it then fail to connect. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        JSONObject result;
        try {
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            try (InputStream body = exchange.getRequestBody()) {
                params.putAll(parse(new String(body.readAllBytes(), StandardCharsets.UTF_8)));
            }
            String path = exchange.getRequestURI().getPath().substring(BASE_PATH.length());
            result = answer(path, params);
        } catch (JSONException e) {
            result = error("bad data: " + e.getMessage());
        }
        byte[] bytes = result.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static JSONObject answer(String path, Map<String, String> params) throws JSONException {
        String sign = params.remove("sign");
        if (sign == null || !sign.equals(sign(params))) {
            return error("sign is missing or wrong");
        }
        switch (path) {
            case "sys_info.php":
                if (!params.containsKey("device_id")) {
                    return error("device_id is missing");
                }
                return ok().put("weather", data.get("weather")).put("android", data.get("android"));
            case "scenario_recomm.php":
                return recommend(params.get("scenario_name"), params.get("page_no"));
            case "detail_page.php":
                return detail(params.get("data_type"), params.get("detail_id"));
            default:
                return error("no such api: " + path);
        }
    }

    /** The items of a scenario (all of them for an empty name), a fixed number a section a page. */
    private static JSONObject recommend(String scenario, String pageNo) throws JSONException {
        int perSection = data.getInt("per_section");
        Map<String, List<JSONObject>> sections = new LinkedHashMap<String, List<JSONObject>>();
        for (JSONObject item : items()) {
            if (scenario == null || scenario.isEmpty() || inScenario(item, scenario)) {
                String title = item.getString("section");
                if (!sections.containsKey(title)) {
                    sections.put(title, new ArrayList<JSONObject>());
                }
                sections.get(title).add(item);
            }
        }
        int total = 1;
        for (List<JSONObject> list : sections.values()) {
            total = Math.max(total, (list.size() + perSection - 1) / perSection);
        }
        int page;
        try {
            page = pageNo == null ? 0 : Integer.parseInt(pageNo);
        } catch (NumberFormatException e) {
            return error("page_no is not a number");
        }
        if (page < 0 || page >= total) {
            return error("no page " + page);
        }
        JSONArray keys = new JSONArray();
        JSONObject recomm = new JSONObject();
        for (Map.Entry<String, List<JSONObject>> section : sections.entrySet()) {
            List<JSONObject> list = section.getValue();
            JSONArray cards = new JSONArray();
            for (int i = page * perSection; i < Math.min(list.size(), (page + 1) * perSection); i++) {
                JSONObject item = list.get(i);
                String idKey = item.has("place_id") ? "place_id" : "activity_id";
                cards.put(new JSONObject().put("title", item.getString("name"))
                        .put("recomm_text", item.getString("recomm_text"))
                        .put("business_district", item.getString("business_district"))
                        .put("picture", item.getJSONArray("arr_cover_pic").getString(0))
                        .put(idKey, item.getString(idKey)));
            }
            if (cards.length() > 0) {
                keys.put(section.getKey());
                recomm.put(section.getKey(), cards);
            }
        }
        return ok().put("total_page_no", total).put("keys", keys).put("recomm", recomm);
    }

    private static boolean inScenario(JSONObject item, String scenario) throws JSONException {
        JSONArray scenarios = item.getJSONArray("scenarios");
        for (int i = 0; i < scenarios.length(); i++) {
            if (scenarios.getString(i).equals(scenario)) {
                return true;
            }
        }
        return false;
    }

    /** data_type 0 is a place by place_id, 1 an activity by activity_id. */
    private static JSONObject detail(String dataType, String id) throws JSONException {
        String idKey = "0".equals(dataType) ? "place_id" : "1".equals(dataType) ? "activity_id" : null;
        JSONObject item = idKey == null ? null : find(idKey, id);
        if (item == null) {
            return error("no detail " + dataType + "/" + id);
        }
        JSONObject detail = new JSONObject(item.toString());
        JSONArray activities = new JSONArray();
        JSONArray related = item.getJSONArray("related");
        for (int i = 0; i < related.length(); i++) {
            JSONObject activity = find("activity_id", related.getString(i));
            activities.put(new JSONObject().put("name", activity.getString("name"))
                    .put("activity_id", activity.getString("activity_id")));
        }
        detail.put("arr_activity", activities);
        return ok().put("detail", new JSONArray().put(detail)).put("img_param", data.get("img_param"));
    }

    private static JSONObject find(String idKey, String id) throws JSONException {
        for (JSONObject item : items()) {
            if (item.has(idKey) && item.getString(idKey).equals(id)) {
                return item;
            }
        }
        return null;
    }

    private static List<JSONObject> items() throws JSONException {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (String kind : new String[]{"places", "activities"}) {
            JSONArray array = data.getJSONArray(kind);
            for (int i = 0; i < array.length(); i++) {
                items.add(array.getJSONObject(i));
            }
        }
        return items;
    }

    /** MD5 of the salt followed by the values in key order, as the app signs. */
    static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder(SALT);
        for (String value : new TreeMap<String, String>(params).values()) {
            sb.append(value);
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5")
                    .digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<String, String>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", "OK");
    }

    private static JSONObject error(String message) {
        try {
            return new JSONObject().put("status", "NO").put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
