/*
 * Lazily created singleton that holds a Context set by callers. It also builds the download folder
 * path, a VideoDownloader directory at the root of external storage, and creates that folder on
 * demand.
 */
package inno.browser.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import java.io.File;

public class AppStorage {
    private Context context;
    private AppStorage() {

    }

    public static AppStorage getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        @SuppressLint("StaticFieldLeak")
        private static AppStorage INSTANCE = new AppStorage();
    }

    private void ensureDirectory(String path) {
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }




    public String getDownloadDirectory() {
        // The returned path ends with a separator, so callers can append a file name directly. The
        // directory is created on each call if it is missing.
        String sd = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator+"VideoDownloader"+File.separator;
        ensureDirectory(sd);
        return sd;
    }
}
