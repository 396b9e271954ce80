package inno.browser.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UmengHelper {

    /**
     * Starts page and session counting; BaseActivity reports each resume and pause.
     */
    public static void initAnalytics(Context context) {
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }
}
