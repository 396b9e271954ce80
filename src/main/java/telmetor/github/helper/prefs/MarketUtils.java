package telmetor.github.helper.prefs;

import android.content.Intent;
import android.net.Uri;

public class MarketUtils {

    /**
     * Opens the store page of the package, e.g. "market://details?id=com.example".
     */
    public static Intent getRateIntent(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    }
}
