package telmetor.github.helper.prefs;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtils {

    /**
     * The manifest's versionName, or "" if the package can not be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
