/*
 * Adds to the whitelist every domain in a text file, one per line. It skips a line that is not a
 * valid domain after trimming, and a domain the database already holds.
 */
package com.sylelix.browser.task;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;

import com.sylelix.browser.View.ToastUtils;
import com.sylelix.browser.database.RecordDatabase;
import com.sylelix.browser.utils.DataCleaner;

import inno.video.downloader.videodownloader.R;

import java.io.File;
import java.io.IOException;

/**
 * Reads back a file written by ExportWhitelistTask. Invalid and already listed domains are
 * skipped.
 */
public class WhitelistImportTask extends AsyncTask<Void, Void, Boolean> {
    private Context context;
    private File file;

    public WhitelistImportTask(Fragment fragment, File file) {
        this.context = fragment.getActivity().getApplicationContext();
        this.file = file;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        RecordDatabase database = new RecordDatabase(context);
        database.setWritable(true);
        try {
            for (String line : RecordFile.read(file)) {
                // Trimming lets a line like " example.com " still match and be stored without its
                // spaces.
                String domain = line.trim();
                // The check runs against the live database, so a domain repeated within the file
                // is also added only once.
                if (DataCleaner.isValidDomain(domain) && !database.containsDomain(domain)) {
                    database.addDomain(domain);
                }
            }
        } catch (IOException e) {
            // Domains added before the read error stay in the database.
            return false;
        } finally {
            // Closes the database on success and on failure alike.
            database.close();
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        ToastUtils.show(context, success ? R.string.toast_import_whitelist_successful : R.string.toast_import_whitelist_failed);
    }
}
