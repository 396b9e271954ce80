package com.sylelix.browser.utils;

import android.content.Context;
import android.content.Intent;

import inno.video.downloader.videodownloader.R;

/**
 * Flags the settings and record screens raise for the browser screen, which handles them on
 * resume, and sharing a page.
 */
public class DbChangeNotifier {
    private static Context context;
    private static boolean bookmarkChanged = false;
    private static boolean themeChanged = false;

    public static void setContext(Context context) {
        DbChangeNotifier.context = context;
    }

    public static boolean isBookmarkChanged() {
        return bookmarkChanged;
    }

    public static void setBookmarkChanged(boolean changed) {
        bookmarkChanged = changed;
    }

    public static boolean isThemeChanged() {
        return themeChanged;
    }

    public static void setThemeChanged(boolean changed) {
        themeChanged = changed;
    }

    /**
     * Settings or data changed: the tabs reapply their preferences and the page state is
     * refreshed. False leaves a change already raised in place.
     */
    public static void notifyChanged(boolean changed) {
        if (changed) {
            themeChanged = true;
            bookmarkChanged = true;
        }
    }

    public static void share(Context context, String title, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }
}
