/*
 * Imports bookmarks from a file on a background thread and reports the outcome with a toast on the
 * main thread. Each line is split on tabs into time, url and title. Lines with fewer than three
 * parts are skipped. A read error or a bad time stops the import and reports failure, though lines
 * added before it stay stored.
 */
package com.sylelix.browser.task;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;

import com.sylelix.browser.View.ToastUtils;
import com.sylelix.browser.database.HistoryRecord;
import com.sylelix.browser.database.RecordDatabase;
import com.sylelix.browser.utils.DbChangeNotifier;

import inno.video.downloader.videodownloader.R;

import java.io.File;
import java.io.IOException;

/**
 * Reads back a file written by ExportBookmarksTask. Urls already bookmarked are skipped.
 */
public class BookmarkImportTask extends AsyncTask<Void, Void, Boolean> {
    private Context context;
    private File file;

    public BookmarkImportTask(Fragment fragment, File file) {
        // The fragment must be attached at construction, since getActivity is read here. Only the
        // application context is kept for the later toast.
        this.context = fragment.getActivity().getApplicationContext();
        this.file = file;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        RecordDatabase database = new RecordDatabase(context);
        database.setWritable(true);
        try {
            for (String line : RecordFile.read(file)) {
                String[] parts = line.split("\t", 3);
                if (parts.length == 3 && !database.isBookmarked(parts[1])) {
                    // parts[0] must be a decimal long, or NumberFormatException ends the whole
                    // import.
                    database.add(new HistoryRecord(parts[2], parts[1], Long.parseLong(parts[0])));
                }
            }
        } catch (IOException | NumberFormatException e) {
            return false;
        } finally {
            // Closes the database on success, on failure and on the early return alike.
            database.close();
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            // Only a successful import marks the bookmarks as changed.
            DbChangeNotifier.setBookmarkChanged(true);
            ToastUtils.show(context, R.string.toast_import_bookmarks_successful);
        } else {
            ToastUtils.show(context, R.string.toast_import_bookmarks_failed);
        }
    }
}
