package com.sylelix.browser.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.sylelix.browser.View.ToastUtils;
import com.sylelix.browser.database.RecordDatabase;

import inno.video.downloader.videodownloader.R;

import java.util.Collections;
import java.util.List;

/**
 * Writes the whitelist to whitelist.txt in the download directory, one domain a line, oldest
 * first so that WhitelistImportTask adds them back in the same order.
 */
public class ExportWhitelistTask extends AsyncTask<Void, Void, String> {
    private Context context;

    public ExportWhitelistTask(Activity activity) {
        this.context = activity.getApplicationContext();
    }

    @Override
    protected String doInBackground(Void... params) {
        RecordDatabase database = new RecordDatabase(context);
        database.setWritable(false);
        List<String> domains = database.getDomains();
        database.close();
        Collections.reverse(domains);
        return RecordFile.write("whitelist.txt", domains);
    }

    @Override
    protected void onPostExecute(String path) {
        if (path == null) {
            ToastUtils.show(context, R.string.toast_export_whitelist_failed);
        } else {
            ToastUtils.show(context, context.getString(R.string.toast_export_whitelist_successful, path));
        }
    }
}
