/*
 * Shows one page in a WebView under the shared toolbar. start passes a title and a url as extras,
 * and initViews reads them back to set the toolbar title and load the page.
 */
package inno.browser.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import inno.video.downloader.videodownloader.R;

public class SampleWebActivity extends BaseToolbarActivity {

    private WebView webView;

    /**
     * Started with startActivity, not for a result, so the caller gets nothing back.
     */
    public static void start(Activity activity, String title, String input) {
        Intent intent = new Intent(activity, SampleWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", input);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_webview;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        String input = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");

        setupToolbar(title);

        if (TextUtils.isEmpty(input)) {
            // A missing or empty url becomes "404", which is still passed to loadUrl.
            input = "404";
        }

        webView = (WebView) findViewById(R.id.webView);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(input);
    }
}
