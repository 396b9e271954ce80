/*
 * Entry point for launch intents: it logs the action and categories, picks a query, and forwards
 * it to VBrowserActivity under the "intent_query" extra. The data Uri takes priority. If it is
 * absent or empty, the text of the first ClipData item is used; otherwise the activity just
 * finishes. It sets no content view of its own.
 */
package inno.browser.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import inno.browser.VBrowserActivity;
import inno.browser.util.DebugLog;

import java.util.Set;

/**
 * Handle launch intent.
 */
public class IntentReceiverActivity extends Activity {

    private void handleNoMatch() {
        DebugLog.print("IntentReceiverActivity noMatchError");
        finish();
    }

    /**
     * Returns without starting anything or finishing when the query is empty; both callers pass
     * non-empty text.
     */
    private void openInBrowser(String query) {
        if (TextUtils.isEmpty(query)) return;

        Intent intent = new Intent(this, VBrowserActivity.class);
        intent.putExtra("intent_query", query);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String action = intent.getAction();
        // getCategories can return null, hence the check below.
        Set<String> categories = intent.getCategories();
        Uri data = intent.getData();

        if (!TextUtils.isEmpty(action)) {
            Log.e("IntentReceiverActivity", "action: " + action);
        }

        if (categories != null && !categories.isEmpty()) {
            for (String category : categories) {
                Log.e("IntentReceiverActivity", "categories: " + category);
            }
        }

        if (data != null) {
            // The full Uri string, scheme included, becomes the query.
            String url = data.toString();
            Log.e("IntentReceiverActivity", "uri: " + url);

            if (!TextUtils.isEmpty(url)) {
                openInBrowser(url);
                // Returning here skips the clip-data fallback and handleNoMatch.
                return;
            }
        }

        ClipData clipData = intent.getClipData();
        // Only the first clip item is read; if it has no text, control falls through to
        // handleNoMatch.
        if (clipData != null && clipData.getItemCount() > 0) {
            ClipData.Item item = clipData.getItemAt(0);
            CharSequence text = item.getText();
            if (!TextUtils.isEmpty(text)) {
                openInBrowser(text.toString());
                return;
            }
        }

        handleNoMatch();
    }
}
