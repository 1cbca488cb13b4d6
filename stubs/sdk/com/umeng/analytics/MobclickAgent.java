// Stand-in for the Umeng analytics service: there is no online configuration to fetch.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void updateOnlineConfig(Context context) {
    }
}
