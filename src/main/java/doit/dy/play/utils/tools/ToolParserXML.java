/*
 * Turns an XML stream of menu elements into a list of string-keyed maps, one per menu element. A
 * single map reference is shared across parser events: a menu start tag creates it, each child
 * element adds one entry named after its tag, and the menu end tag appends it to the result. An
 * icon_code child becomes a drawable resource id, found by reflection. Parse or I/O errors are
 * printed, and the items collected so far are still returned.
 */
package doit.dy.play.utils.tools;

import android.util.Log;
import android.util.Xml;

import doit.dy.play.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ToolParserXML {

    public static List<HashMap<String, Object>> getMenulist(InputStream inStream) {
        List<HashMap<String, Object>> listResult = new ArrayList<>();
        HashMap<String, Object> map = null;
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(inStream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if ("menu".equals(name)) {
                            map = new HashMap<>();
                            // Stores the first attribute of the menu tag under "id", whatever that
                            // attribute is named.
                            map.put("id", parser.getAttributeValue(0));
                        } else if ("icon_code".equals(name)) {
                            try {
                                // 按名称查找对应的drawable资源id
                                String icon_code = parser.nextText();
                                // Reads the static R.drawable field whose name is the element's
                                // text; if no such field exists, the exception is caught and no
                                // icon_code entry is added.
                                int id = R.drawable.class.getDeclaredField(icon_code).getInt(null);
                                map.put("icon_code",id);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else if ("icon_name".equals(name)) {
                            map.put("icon_name", parser.nextText());
                        } else if (!name.equals("menus")) {
                            // Every other tag except the root is stored as text; nextText throws
                            // if the element holds child elements, which ends the whole parse.
                            map.put(name, parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("menu".equals(parser.getName())) {
                            listResult.add(map);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.i("xx", "listBank:" + listResult);
        return listResult;
    }


}
