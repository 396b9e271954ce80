/*
 * Static helpers that erase one kind of stored browsing data each: bookmarks and history in
 * RecordDatabase, the WebView cache, cookies, form data and saved passwords. It also copies a URL
 * to the clipboard, builds HTML for a URL with its host in bold, checks domain syntax and queues
 * image downloads.
 */
package com.sylelix.browser.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

import com.sylelix.browser.View.ToastUtils;
import com.sylelix.browser.database.RecordDatabase;

import inno.browser.download.DownloadTasks;
import inno.video.downloader.videodownloader.R;

/**
 * Clears the kinds of browsing data, and small helpers for urls and domains.
 */
public class DataCleaner {

    public static void clearBookmarks(Context context) {
        RecordDatabase database = new RecordDatabase(context);
        database.setWritable(true);
        database.clearBookmarks();
        database.close();
    }

    public static void clearCache(Context context) {
        // The WebView cache is shared by the whole app, so clearing it through a temporary view
        // empties it for every tab. The view is destroyed right after.
        WebView webView = new WebView(context);
        webView.clearCache(true);
        webView.destroy();
    }

    public static void clearCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        // removeAllCookies and flush exist only from API 21. Older devices use the synchronous
        // removeAllCookie instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A null callback means the caller is not told when the asynchronous removal finishes.
            cookieManager.removeAllCookies(null);
            // Writes the now-empty cookie store to disk so the removal survives a restart.
            cookieManager.flush();
        } else {
            cookieManager.removeAllCookie();
        }
    }

    public static void clearFormData(Context context) {
        WebViewDatabase.getInstance(context).clearFormData();
    }

    public static void clearHistory(Context context) {
        RecordDatabase database = new RecordDatabase(context);
        database.setWritable(true);
        database.clearHistory();
        database.close();
    }

    public static void clearPasswords(Context context) {
        WebViewDatabase webViewDatabase = WebViewDatabase.getInstance(context);
        webViewDatabase.clearUsernamePassword();
        webViewDatabase.clearHttpAuthUsernamePassword();
    }

    public static void copyUrl(Context context, String url) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, url));
        ToastUtils.show(context, R.string.toast_copy_successful);
    }

    /**
     * The url as HTML, its host in bold, so "https://example.com/a" shows example.com emphasised.
     */
    public static String formatUrl(String url) {
        // Without "://", no host can be found, so the whole URL is returned encoded and with no
        // bold.
        int start = url.indexOf("://");
        if (start < 0) {
            return TextUtils.htmlEncode(url);
        }
        start += 3;
        int end = start;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        // Each part is HTML-encoded on its own, so characters like '&' or '<' in the URL cannot
        // break the bold markup.
        return TextUtils.htmlEncode(url.substring(0, start))
                + "<b>" + TextUtils.htmlEncode(url.substring(start, end)) + "</b>"
                + TextUtils.htmlEncode(url.substring(end));
    }

    public static boolean isValidDomain(String domain) {
        // matches() needs the whole string to fit the pattern, so anything after the domain, such
        // as a path, makes it invalid.
        return Patterns.DOMAIN_NAME.matcher(domain).matches();
    }

    /**
     * Hands the image to the app's own downloads, which name the file from its url.
     */
    public static void saveImage(Context context, String url, String contentDisposition, String mimeType) {
        DownloadTasks.addTask(url);
    }
}
