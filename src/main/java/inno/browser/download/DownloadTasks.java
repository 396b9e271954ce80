package inno.browser.download;

import android.content.Context;
import android.content.Intent;

import inno.browser.WorkService;
import inno.browser.config.AppStorage;
import inno.browser.util.CommonUtils;

/**
 * Hands downloads to WorkService, which starts them through DownloadManager. Files go to the
 * download directory.
 */
public class DownloadTasks {

    /**
     * Saves under the URL's file name, passed as "download_url" and "save_path".
     */
    public static void addTask(String url) {
        Context context = AppStorage.getInstance().getContext();
        Intent intent = new Intent(context, WorkService.class);
        intent.putExtra("download_url", url);
        intent.putExtra("save_path", AppStorage.getInstance().getDownloadDirectory() + CommonUtils.getFileName(url));
        context.startService(intent);
    }

    /**
     * Saves under the given name, passed as a DownloadInfo in "download".
     */
    public static void addTask(String url, String name) {
        Context context = AppStorage.getInstance().getContext();
        Intent intent = new Intent(context, WorkService.class);
        intent.putExtra("download", new DownloadInfo(url, AppStorage.getInstance().getDownloadDirectory() + name));
        context.startService(intent);
    }
}
