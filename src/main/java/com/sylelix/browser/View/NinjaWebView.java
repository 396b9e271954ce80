/*
 * Turns a WebView into a tab. Typed text becomes a url or a search, and the preferences set the
 * agent, colour filter and cookies. Page events go out through two inner clients: started pages
 * and progress reach the BrowserController only while the tab is in front, as set by show and
 * hide. Every loaded resource goes to the ResourceSniffer and every finished page to the history
 * table. Long presses on links and images open the link menu. setBrowserController must come
 * before any page event or click, since the clients call it without a null check.
 */
package com.sylelix.browser.View;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sylelix.browser.controller.AlbumController;
import com.sylelix.browser.controller.BrowserController;
import com.sylelix.browser.database.HistoryRecord;
import com.sylelix.browser.database.RecordDatabase;

import inno.browser.config.SearchEngines;
import inno.browser.resource.ResourceSniffer;
import inno.video.downloader.videodownloader.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A web page tab. Its clients hand the page's events to the BrowserController, the sniffer and
 * the history.
 */
public class NinjaWebView extends WebView implements AlbumController {
    /**
     * Sent instead of the engine's own agent when the user agent preference is "1".
     */
    private static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) "
            + "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/60.0.3112.113 Safari/537.36";

    private BrowserController browserController;
    private int flag;
    /**
     * Last value from onProgressChanged, 0 to 100.
     */
    private int progress;
    /**
     * True between show and hide; it decides whether page starts and progress are reported to the
     * controller and sniffer.
     */
    private boolean foreground;
    /**
     * The engine's own agent, saved before any change so applyPreferences can go back to it.
     */
    private String defaultUserAgent;

    private AlbumView albumView;

    // The engine fills the message's data at once and only then posts it here; the link menu
    // reads it straight away, so the posted message needs no handling.
    private Handler linkHandler = new Handler();

    public NinjaWebView(Context context) {
        super(context);
        // Read here, before applyPreferences can overwrite it.
        defaultUserAgent = getSettings().getUserAgentString();
        setWebViewClient(new NinjaWebViewClient());
        setWebChromeClient(new NinjaWebChromeClient());
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                HitTestResult result = getHitTestResult();
                // Only links, image links and plain images open the menu. For any other hit,
                // returning false leaves the long press unhandled here.
                if (result == null || (result.getType() != HitTestResult.SRC_ANCHOR_TYPE
                        && result.getType() != HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                        && result.getType() != HitTestResult.IMAGE_TYPE)) {
                    return false;
                }
                Message msg = linkHandler.obtainMessage();
                requestFocusNodeHref(msg);
                browserController.showLinkMenu(msg);
                // True consumes the long press so it goes no further.
                return true;
            }
        });
        albumView = new AlbumView(context, this);
    }

    public void setBrowserController(BrowserController browserController) {
        this.browserController = browserController;
        albumView.setBrowserController(browserController);
    }

    public boolean isLoaded() {
        // True once the last reported progress hit 100. It stays so until the engine reports a
        // lower value for a new page.
        return progress >= 100;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    /**
     * Loads a ready URL as it is.
     */
    public void openUrl(String url) {
        // Calls the WebView's own loadUrl directly, skipping the url-or-search choice in the
        // override below.
        super.loadUrl(url);
    }

    /**
     * Loads a URL, or searches a typed word with the selected engine.
     */
    @Override
    public void loadUrl(String url) {
        String text = url.trim();
        if (URLUtil.isValidUrl(text)) {
            super.loadUrl(text);
        } else if (Patterns.WEB_URL.matcher(text).matches()) {
            super.loadUrl("http://" + text);
        } else {
            // The engine is looked up on every search, so a changed selection applies to the next
            // one.
            SearchEngines engines = new SearchEngines(getContext());
            String searchUrl = engines.getEngine(engines.getSelectedEngine(getContext())).url;
            try {
                super.loadUrl(searchUrl + URLEncoder.encode(text, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                super.loadUrl(searchUrl + text);
            }
        }
    }

    /**
     * Applies the advanced settings: user agent, rendering and cookies.
     */
    public void applyPreferences() {
        Context context = getContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        // User agent choice: "1" is desktop, "2" the custom text, and anything else (default "0")
        // the engine's own. An empty custom text also falls back to the engine's own.
        String userAgent = sp.getString(context.getString(R.string.sp_user_agent), "0");
        String customUserAgent = sp.getString(context.getString(R.string.sp_user_agent_custom), "");
        if ("1".equals(userAgent)) {
            getSettings().setUserAgentString(DESKTOP_USER_AGENT);
        } else if ("2".equals(userAgent) && !TextUtils.isEmpty(customUserAgent)) {
            getSettings().setUserAgentString(customUserAgent);
        } else {
            getSettings().setUserAgentString(defaultUserAgent);
        }

        // Rendering choice: "1" grey, "2" inverted, any other value no filter.
        String rendering = sp.getString(context.getString(R.string.sp_rendering), "0");
        Paint paint = new Paint();
        if ("1".equals(rendering)) {
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 removes all colour, leaving only grey levels.
            matrix.setSaturation(0);
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        } else if ("2".equals(rendering)) {
            // Each colour channel becomes 255 minus itself and alpha is kept. White 255 turns 0,
            // and a red of 200 turns 55.
            ColorMatrix matrix = new ColorMatrix(new float[]{
                    -1, 0, 0, 0, 255,
                    0, -1, 0, 0, 255,
                    0, 0, -1, 0, 255,
                    0, 0, 0, 1, 0});
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
        // A hardware layer draws the whole view through this paint, so its filter colours the
        // page. The filterless paint of the default case drops any earlier filter.
        setLayerType(LAYER_TYPE_HARDWARE, paint);

        // CookieManager is one instance for the whole app, so this switch affects every tab, not
        // only this one.
        CookieManager.getInstance().setAcceptCookie(
                sp.getBoolean(context.getString(R.string.sp_cookies), true));
    }

    @Override
    public int getFlag() {
        return flag;
    }

    @Override
    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public View getAlbumView() {
        return albumView.getView();
    }

    @Override
    public void setAlbumCover(Bitmap bitmap) {
        albumView.setCover(bitmap);
    }

    @Override
    public void setAlbumTitle(String title) {
        albumView.setTitle(title);
    }

    @Override
    public void show() {
        foreground = true;
        albumView.setSelected(true);
    }

    @Override
    public void hide() {
        foreground = false;
        albumView.setSelected(false);
    }

    @Override
    public String getOriginUrl() {
        // The url now shown, which after redirects can differ from the one first requested.
        return getUrl();
    }

    private class NinjaWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Only the front tab updates the sniffer's page and the address bar, so a tab loading
            // behind does not overwrite them.
            if (foreground) {
                ResourceSniffer.getInstance().setCurrentUrl(url);
                browserController.setUrlText(url);
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            // Not gated on foreground: resources of tabs behind are reported too.
            ResourceSniffer.getInstance().onLoadResource(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A fresh helper per finished page, closed straight after; each call to addHistory
            // adds one visit to the url's row.
            RecordDatabase database = new RecordDatabase(getContext());
            database.setWritable(true);
            String title = view.getTitle();
            // Pages without a title are stored with their url as the title.
            database.addHistory(new HistoryRecord(title == null ? url : title, url, System.currentTimeMillis()));
            database.close();
        }
    }

    private class NinjaWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Stored for every tab so isLoaded works behind too; only the front tab moves the
            // progress display.
            progress = newProgress;
            if (foreground) {
                browserController.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Updates the tab entry's title even while the tab is behind.
            setAlbumTitle(title);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            browserController.onCreateWindow(view, resultMsg);
            // True tells the engine a window will be made; the controller then owns resultMsg and
            // must deliver the new WebView through it.
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The two-argument variant goes to showCustomView, the three-argument one below to
            // onShowCustomView.
            browserController.showCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            browserController.onShowCustomView(view, requestedOrientation, callback);
        }

        @Override
        public void onHideCustomView() {
            browserController.hideCustomView();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            browserController.openFileChooser(filePathCallback, fileChooserParams);
            // True promises the engine that filePathCallback will be answered, so the controller
            // must call it, with null if the choice is cancelled.
            return true;
        }
    }
}
