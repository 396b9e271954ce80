/*
 * Saves the visible part of a web view as a PNG in the download directory and then reports the
 * path, or a failure, in a toast. The pixels are drawn in onPreExecute on the main thread, and
 * only the compressing and writing happen in doInBackground.
 */
package com.sylelix.browser.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;

import com.sylelix.browser.View.NinjaWebView;
import com.sylelix.browser.View.ToastUtils;

import inno.browser.config.AppStorage;
import inno.video.downloader.videodownloader.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the visible page as a PNG in the download directory, then tells the user where.
 */
public class ScreenshotTask extends AsyncTask<Void, Void, String> {
    private Activity activity;
    private NinjaWebView webView;
    /**
     * Filled by onPreExecute and read by doInBackground. AsyncTask runs the first before the
     * second, so the bitmap is always ready when it is written.
     */
    private Bitmap bitmap;

    public ScreenshotTask(Activity activity, NinjaWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    protected void onPreExecute() {
        // The page is drawn on the main thread; only the file is written in the background.
        bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifts the drawing by the scroll offset so that the part on screen is captured, not the
        // page top. For example, scrolled to y=800, content at 800 lands on row 0.
        canvas.translate(-webView.getScrollX(), -webView.getScrollY());
        webView.draw(canvas);
    }

    @Override
    protected String doInBackground(Void... params) {
        // The millisecond timestamp gives each screenshot its own file name, so earlier ones are
        // not overwritten.
        String path = AppStorage.getInstance().getDownloadDirectory()
                + "screenshot_" + System.currentTimeMillis() + ".png";
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return path;
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (path != null) {
            ToastUtils.show(activity, activity.getString(R.string.toast_screenshot_successful, path));
        } else {
            ToastUtils.show(activity, R.string.toast_screenshot_failed);
        }
    }
}
