/*
 * Turns JSON object text into plain Java collections by walking it recursively. getMapByJson
 * parses the text, toMap passes each key's value through toValue, and toValue recurses into nested
 * objects and arrays.
 */
package doit.dy.play.utils.tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON objects become HashMap, arrays ArrayList, and every other value its String.
 */
public class ToolJson {

    public static HashMap<String, Object> getMapByJson(String json) throws JSONException {
        // Throws JSONException when the text is not a JSON object. A HashMap also does not keep
        // the keys in their original order.
        return toMap(new JSONObject(json));
    }

    private static HashMap<String, Object> toMap(JSONObject object) throws JSONException {
        HashMap<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        // Numbers, booleans and JSON null all become their text. For example -6 becomes "-6", and
        // JSONObject.NULL becomes "null".
        return value.toString();
    }
}
