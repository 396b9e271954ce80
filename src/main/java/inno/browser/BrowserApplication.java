package inno.browser;

import android.app.Application;
import android.content.Context;

import com.liulishuo.filedownloader.r;

import inno.browser.analytics.UmengHelper;
import inno.browser.config.AppStorage;
import inno.browser.download.DownloadManager;

public class BrowserApplication extends Application {
    @Override
    public void onCreate() {
        // Runs once per process before any activity. AppStorage and DownloadManager receive the
        // application context, not an activity.
        super.onCreate();
        Context context = getApplicationContext();
        UmengHelper.initAnalytics(context);
        DownloadManager.getInstance().init(context);
        r.a(context);
        r.a(300);

        AppStorage.getInstance().setContext(context);
    }
}
