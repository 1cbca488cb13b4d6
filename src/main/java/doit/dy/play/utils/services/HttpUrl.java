/*
 * Maps integer request codes to endpoint URLs, each formed by appending a script name to a base
 * address that the playapp.base_url system property can override.
 */
package doit.dy.play.utils.services;

public class HttpUrl {

    //首页请求
    public static final int HTTP_HOME_RECOMMEND = 1000;

    public static final int HTTP_HOME_SYNC_INFO = 1001;

    //详情
    public static final int HTTP_DETAIL = 1002;

    /**
     * Read once during class initialization, and the derived URLs are concatenated right after it.
     * Setting the property later has no effect, and the value must end with "/".
     */
    private static String BASE_URL = System.getProperty("playapp.base_url",
            "http://www.playapp.example/api/and/v_1_0_0/");

    private static String URL_HOME_SYNC_INFO = BASE_URL + "sys_info.php";

    private static String URL_HOME_RECOMMEND = BASE_URL + "scenario_recomm.php";

    private static String URL_DETAIL = BASE_URL + "detail_page.php";


    /**
     * Unknown codes fall back to the recommendation URL; for example, getUrl(999) returns the same
     * URL as getUrl(1000).
     */
    public static String getUrl(int http_type) {
        //首页推荐的url
        String url = URL_HOME_RECOMMEND;
        switch (http_type) {
            case HTTP_HOME_RECOMMEND:
                url = URL_HOME_RECOMMEND;
                break;
            case HTTP_HOME_SYNC_INFO:
                url = URL_HOME_SYNC_INFO;
                break;
            case HTTP_DETAIL:
                url = URL_DETAIL;
                break;
            default:
                break;
        }
        return url;
    }


}
