/*
 * Keeps three SQLite tables in one file: bookmarks and history as title, url and time rows, and
 * the whitelist as bare domains. Each use builds a helper, picks a connection with setWritable,
 * runs its queries on it and closes it. Every query method reads the database field, so calling
 * one before setWritable throws a NullPointerException. Bookmark and history rows are matched by
 * url for updates and deletes. History also counts visits, which getFrequentRecords ranks by.
 */
package com.sylelix.browser.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Bookmarks, visited pages and whitelisted domains. Call setWritable before use and close after.
 */
public class RecordDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "records.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_BOOKMARKS = "bookmarks";
    private static final String TABLE_HISTORY = "history";
    private static final String TABLE_WHITELIST = "whitelist";

    /**
     * The connection chosen by setWritable; every query goes through it.
     */
    private SQLiteDatabase database;

    public RecordDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns run title, url, time, the order readRecords reads by index.
        db.execSQL("CREATE TABLE " + TABLE_BOOKMARKS + " (title TEXT, url TEXT, time INTEGER)");
        // One row per page: a visit again updates its title and time and counts it.
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (title TEXT, url TEXT, time INTEGER, visits INTEGER)");
        // The implicit rowid of this table gives getDomains its insertion order.
        db.execSQL("CREATE TABLE " + TABLE_WHITELIST + " (domain TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void setWritable(boolean writable) {
        // getReadableDatabase normally returns the same writable connection, so false does not by
        // itself stop writes.
        database = writable ? getWritableDatabase() : getReadableDatabase();
    }

    private ContentValues toValues(HistoryRecord record) {
        ContentValues values = new ContentValues();
        values.put("title", record.getTitle());
        values.put("url", record.getUrl());
        values.put("time", record.getTime());
        return values;
    }

    /**
     * Expects the cursor's columns in title, url, time order. It closes the cursor, so callers
     * must not use it afterwards.
     */
    private List<HistoryRecord> readRecords(Cursor cursor) {
        List<HistoryRecord> records = new ArrayList<>();
        while (cursor.moveToNext()) {
            records.add(new HistoryRecord(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
        }
        cursor.close();
        return records;
    }

    public List<HistoryRecord> getBookmarks() {
        return readRecords(database.query(TABLE_BOOKMARKS, new String[]{"title", "url", "time"},
                null, null, null, null, "time DESC"));
    }

    public void add(HistoryRecord record) {
        // No duplicate check here; BookmarkImportTask asks isBookmarked first.
        database.insert(TABLE_BOOKMARKS, null, toValues(record));
    }

    public boolean isBookmarked(String url) {
        Cursor cursor = database.query(TABLE_BOOKMARKS, new String[]{"url"}, "url = ?", new String[]{url},
                null, null, null);
        // moveToFirst is true only if at least one row matched.
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    /**
     * Bookmarks are told apart by url; the title is the part that changes.
     */
    public void updateBookmark(HistoryRecord record) {
        ContentValues values = new ContentValues();
        values.put("title", record.getTitle());
        // Every row with that url gets the new title, duplicates included.
        database.update(TABLE_BOOKMARKS, values, "url = ?", new String[]{record.getUrl()});
    }

    public void deleteBookmark(HistoryRecord record) {
        database.delete(TABLE_BOOKMARKS, "url = ?", new String[]{record.getUrl()});
    }

    public void clearBookmarks() {
        database.delete(TABLE_BOOKMARKS, null, null);
    }

    /**
     * A url seen before has its row updated: visits 2 becomes 3, and title and time take the new
     * visit's values. A new url is inserted with visits 1.
     */
    public void addHistory(HistoryRecord record) {
        Cursor cursor = database.query(TABLE_HISTORY, new String[]{"visits"}, "url = ?",
                new String[]{record.getUrl()}, null, null, null);
        ContentValues values = toValues(record);
        if (cursor.moveToFirst()) {
            values.put("visits", cursor.getInt(0) + 1);
            database.update(TABLE_HISTORY, values, "url = ?", new String[]{record.getUrl()});
        } else {
            values.put("visits", 1);
            database.insert(TABLE_HISTORY, null, values);
        }
        cursor.close();
    }

    /**
     * Newest visit first.
     */
    public List<HistoryRecord> getHistory() {
        return readRecords(database.query(TABLE_HISTORY, new String[]{"title", "url", "time"},
                null, null, null, null, "time DESC"));
    }

    public void deleteHistory(HistoryRecord record) {
        database.delete(TABLE_HISTORY, "url = ?", new String[]{record.getUrl()});
    }

    public void clearHistory() {
        database.delete(TABLE_HISTORY, null, null);
    }

    /**
     * The bookmarks, offered first by the search box.
     */
    public List<HistoryRecord> getRecords() {
        return getBookmarks();
    }

    /**
     * Visited pages that are not bookmarked, most visited first.
     */
    public List<HistoryRecord> getFrequentRecords() {
        // Sorted by visits, then time. Two pages with 5 visits each come newest first, and both
        // come before a page with 4. The NOT IN drops any history url that is also bookmarked.
        return readRecords(database.rawQuery("SELECT title, url, time FROM " + TABLE_HISTORY
                + " WHERE url NOT IN (SELECT url FROM " + TABLE_BOOKMARKS + ") ORDER BY visits DESC, time DESC", null));
    }

    /**
     * Newest domain first.
     */
    public List<String> getDomains() {
        // rowid grows with each insert, so DESC lists the last added domain first.
        Cursor cursor = database.query(TABLE_WHITELIST, new String[]{"domain"}, null, null, null, null, "rowid DESC");
        List<String> domains = new ArrayList<>();
        while (cursor.moveToNext()) {
            domains.add(cursor.getString(0));
        }
        cursor.close();
        return domains;
    }

    public boolean containsDomain(String domain) {
        // Compared as exact text, so "Example.org" does not match "example.org".
        Cursor cursor = database.query(TABLE_WHITELIST, new String[]{"domain"}, "domain = ?", new String[]{domain},
                null, null, null);
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    public void addDomain(String domain) {
        ContentValues values = new ContentValues();
        values.put("domain", domain);
        database.insert(TABLE_WHITELIST, null, values);
    }

    public void clearDomains() {
        database.delete(TABLE_WHITELIST, null, null);
    }
}
