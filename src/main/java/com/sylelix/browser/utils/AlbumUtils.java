package com.sylelix.browser.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebSettings;

import com.sylelix.browser.View.NinjaWebView;

/**
 * Tab covers and the settings of new web tabs.
 */
public class AlbumUtils {

    /**
     * Draws the view scaled to width x height. With scroll set the cover shows the part the view
     * is scrolled to, else its top. A view not laid out yet gives a blank cover.
     */
    public static Bitmap captureCover(View view, float width, float height, boolean scroll, Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height, config);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            float scale = width / view.getWidth();
            canvas.scale(scale, scale);
            if (scroll) {
                canvas.translate(-view.getScrollX(), -view.getScrollY());
            }
            view.draw(canvas);
        }
        return bitmap;
    }

    /**
     * The settings every new web tab gets. Calling it again changes nothing.
     */
    public static void initAlbum(Context context, NinjaWebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        webView.applyPreferences();
    }
}
