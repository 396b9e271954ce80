/*
 * Shows short toasts, either with a given context or with one stored application context.
 * setContext must run first; until then the context-free calls show nothing.
 */
package com.sylelix.browser.View;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. The calls without a Context use the one ActivityLinker hands in.
 */
public class ToastUtils {
    private static Context appContext;

    public static void setContext(Context context) {
        // Storing the application context rather than the activity keeps no activity alive through
        // this static field.
        appContext = context.getApplicationContext();
    }

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        if (appContext != null) {
            show(appContext, resId);
        }
    }

    public static void show(String text) {
        if (appContext != null) {
            show(appContext, text);
        }
    }
}
