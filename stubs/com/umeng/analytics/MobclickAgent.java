// Stand-in for Umeng's analytics SDK (com.umeng.analytics.MobclickAgent): its jars do not load
// under Robolectric and its service can't be had, so these calls record and send nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
