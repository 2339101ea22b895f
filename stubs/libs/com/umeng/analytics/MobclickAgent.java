// Stand-in for Umeng's com.umeng.analytics.MobclickAgent: keeps the resumed screen and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static Context resumed;

    public static void onResume(Context context) {
        resumed = context;
    }

    public static void onPause(Context context) {
        if (resumed == context) {
            resumed = null;
        }
    }
}
