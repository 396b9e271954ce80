/*
 * Small static helpers: a file name cut from a URL or path, and showing or hiding the soft
 * keyboard for a given view.
 */
package inno.browser.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class CommonUtils {

    /**
     * The last part of a URL or path, without query or fragment: "http://a.com/v/b.mp4?x=1" gives
     * "b.mp4".
     */
    public static String getFileName(String url) {
        // null gives "", and so does a URL that ends in '/'.
        if (url == null) {
            return "";
        }
        String name = url.trim();
        int end = name.length();
        int query = name.indexOf('?');
        if (query > -1) {
            end = query;
        }
        // Whichever of '?' and '#' comes first ends the name: "a/b.mp4#t?x" first sets end at '?',
        // then moves it back to '#', giving "b.mp4".
        int fragment = name.indexOf('#');
        if (fragment > -1 && fragment < end) {
            end = fragment;
        }
        name = name.substring(0, end);
        // With no '/', lastIndexOf gives -1, so the whole trimmed string is returned.
        return name.substring(name.lastIndexOf('/') + 1);
    }

    public static void hideKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        // The view takes focus first, since the input method shows for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
