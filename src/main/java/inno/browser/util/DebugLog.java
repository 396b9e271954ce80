/*
 * Writes each message to logcat at debug level under one fixed tag.
 */
package inno.browser.util;

import android.util.Log;

public class DebugLog {
    private static final String TAG = "DebugLog";

    public static void print(String message) {
        Log.d(TAG, message);
    }
}
