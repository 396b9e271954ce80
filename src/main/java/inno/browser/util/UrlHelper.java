package inno.browser.util;

import android.net.Uri;
import android.text.TextUtils;

public class UrlHelper {

    /**
     * The host of a URL ("http://m.youtube.com/watch" gives "m.youtube.com"), "" for an empty one.
     */
    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return Uri.parse(url).getHost();
    }
}
