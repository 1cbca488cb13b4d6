/*
 * Shared values for the app: a handler message code, a map-marker value, the request charset,
 * result keys and status values, file paths, preference file names, timeouts, and user-facing
 * error texts.
 */
package doit.dy.play.utils.config;

public class Constants {


    public final static int HANDLER_LOCATION = 10000;


    public static final float baidu_marke = 16;

    /**
     * Used by AsyncHttpConGet when URL-encoding parameter values.
     */
    public static final String CHARSET = "utf-8";

    //请求结果 true\false
    public static String FALSE = "false";
    public static String TRUE = "true";

    //请求服务返回结果
    public static String RESULT_STATUS = "status";
    //返回状态  OK\NO
    public static String RESULT_STATUS_OK = "OK";
    public static String RESULT_STATUS_ERROR = "NO";
    public static String RESULT_KEYS = "keys";
    public static String RESULT_RECOMM = "recomm";

    /**
     * 文件路径
     */
    public static String DATA_PATH = "data/data/luori.model.dy/files/";
    public static String SD_PATH = "sdcard/Android/data/lluori.model.dy/cache/";

    public static String SHARE_FILE_NAME = "footbaleziptime"; //SharePreferences 配置文件标识


    public static String SHARE_FILE_NAME_LOGIN = "loginuser"; //SharePreferences 配置文件标识


    public static int timeoutConnect = 3000;
    public static int timeoutDown = 30000;

    /**
     * Callers put this key in a request map with the value TRUE to show a loading dialog; both
     * async request classes remove it in onPreExecute, so it is never sent.
     */
    public static String SIGN_DIALOG_ISHOW = "isshowdialog"; //是否显示loding方式


    /**
     * Shown to users as the message for a server connection failure, while ERROR_PROCESS covers
     * parse failures.
     */
    public static String ERROR_SERVICE = "服务器开小差了，请稍候再试...";   //服务器连接异常
    public static String ERROR_PROCESS = "程序开小差了，请重新启动再试或联系服务商...";   //解析异常
}
