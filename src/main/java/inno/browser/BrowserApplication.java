/*
 * Runs once when the app process starts and sets up process-wide services: analytics, the app's
 * download manager and the FileDownloader library. It sets FileDownloader's interval for posting
 * callbacks to the UI thread to 300 ms, then gives the application context to the shared app
 * storage.
 */
package inno.browser;

import android.app.Application;
import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;

import inno.browser.analytics.UmengHelper;
import inno.browser.config.AppStorage;
import inno.browser.download.DownloadManager;

public class BrowserApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Context context = getApplicationContext();
        UmengHelper.initAnalytics(context);
        DownloadManager.getInstance().init(context);
        FileDownloader.setup(context);
        FileDownloader.setGlobalPost2UIInterval(300);

        AppStorage.getInstance().setContext(context);
    }
}
