/*
 * Builds a mailto feedback mail with subject, CC and body, and opens it through a chooser; if
 * starting it throws, a toast replaces the crash.
 */
package inno.browser.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.sylelix.browser.View.ToastUtils;

import telmetor.github.helper.prefs.VersionUtils;

import inno.video.downloader.videodownloader.R;

public class EmailUtils {

    /**
     * Opens a mail app on a feedback mail with the text as its body. The subject names the app
     * and its version.
     */
    public static void sendFeedback(Activity activity, String text) {
        // With a versionName of "1.2", the subject reads the app name followed by "_1.2
        // Feedback:".
        final String emailSubject = activity.getString(R.string.video_downloader) + "_"
                + VersionUtils.getVersionName(activity) + " Feedback:";
        final String emailTo = "feedback@support.example";
        Uri uri = Uri.parse("mailto:" + emailTo);
        final String[] emailCC = new String[]{"feedback@support.example"};
        // ACTION_SENDTO with a mailto URI offers only apps that handle mail addresses.
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_CC, emailCC);
        intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Any exception from starting the chooser is logged and shown as a toast, so it never
        // reaches the caller.
        try {
            activity.startActivity(Intent.createChooser(intent, "Send mail"));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(activity, "There is no email client installed.");
        }
    }
}
