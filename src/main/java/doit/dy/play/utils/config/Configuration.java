/*
 * Holds app-wide state in one lazily created shared instance: a menu list parsed from an asset,
 * the last located position, and a system-info map. Callers set the location and system info and
 * later read them back. initData must run before the menu list holds anything.
 */
package doit.dy.play.utils.config;

import com.baidu.location.BDLocation;

import doit.dy.play.utils.tools.ToolFile;
import doit.dy.play.utils.tools.ToolParserXML;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局参数设置
 *
 */
public class Configuration {
    private static Configuration instance;
    /**
     * Starts empty; initData replaces it with a new list, so references obtained from
     * getListDingzhi earlier keep pointing at the cleared old list.
     */
    private List<HashMap<String, Object>> listDingzhi =
            new ArrayList<HashMap<String, Object>>();

    private BDLocation bdLocation; //定位的位置
    //系统信息
    private Map<String, Object> mapSysInfo;

    public Map<String, Object> getMapSysInfo() {
        return mapSysInfo;
    }

    public void setMapSysInfo(Map<String, Object> mapSysInfo) {
        this.mapSysInfo = mapSysInfo;
    }

    private Configuration() {

    }

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static Configuration getInstance() {
        if (instance == null) {
            instance = new Configuration();
        }
        return instance;
    }


    /**
     * Returns the nested map stored under the android key, or null when no system info has been
     * set or the key is absent; a value that is not a Map fails at the cast.
     */
    public Map<String, Object> getAndroid() {
        if (mapSysInfo != null
                && mapSysInfo.containsKey("android")) {
            return (Map<String, Object>) mapSysInfo.get("android");
        }
        return null;
    }

    public List<HashMap<String, Object>> getListDingzhi() {
        return listDingzhi;
    }

    public void initData() {
        listDingzhi.clear();
        InputStream in = ToolFile.readAssetsFileToInput("list_dingzhi.xml");
        // Whatever ToolParserXML returns becomes the list, so the list cleared above is discarded
        // rather than refilled.
        listDingzhi = ToolParserXML.getMenulist(in);
    }

    public BDLocation getBdLocation() {
        return bdLocation;
    }

    public void setBdLocation(BDLocation bdLocation) {
        this.bdLocation = bdLocation;
    }
}
