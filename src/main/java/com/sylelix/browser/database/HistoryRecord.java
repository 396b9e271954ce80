/*
 * Holds one title, url and time in milliseconds, the row shape shared by the bookmark and history
 * tables. Only the title can change after construction.
 */
package com.sylelix.browser.database;

/**
 * A bookmark or a visited page.
 */
public class HistoryRecord {
    private String title;
    private String url;
    private long time;

    public HistoryRecord(String title, String url, long time) {
        this.title = title;
        this.url = url;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public long getTime() {
        return time;
    }
}
