package com.sylelix.browser.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.sylelix.browser.View.ToastUtils;
import com.sylelix.browser.database.HistoryRecord;
import com.sylelix.browser.database.RecordDatabase;

import inno.video.downloader.videodownloader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the bookmarks to bookmarks.txt in the download directory, one "time TAB url TAB title"
 * line each, as BookmarkImportTask reads them.
 */
public class ExportBookmarksTask extends AsyncTask<Void, Void, String> {
    private Context context;

    public ExportBookmarksTask(Activity activity) {
        this.context = activity.getApplicationContext();
    }

    @Override
    protected String doInBackground(Void... params) {
        RecordDatabase database = new RecordDatabase(context);
        database.setWritable(false);
        List<HistoryRecord> bookmarks = database.getBookmarks();
        database.close();

        List<String> lines = new ArrayList<>();
        for (HistoryRecord record : bookmarks) {
            // Tabs and line breaks in a title would split the line, so they become spaces.
            lines.add(record.getTime() + "\t" + record.getUrl() + "\t" + record.getTitle().replaceAll("\\s", " "));
        }
        return RecordFile.write("bookmarks.txt", lines);
    }

    @Override
    protected void onPostExecute(String path) {
        if (path == null) {
            ToastUtils.show(context, R.string.toast_export_bookmarks_failed);
        } else {
            ToastUtils.show(context, context.getString(R.string.toast_export_bookmarks_successful, path));
        }
    }
}
