/*
 * Each call opens the record database for writing, makes one change to the whitelisted domains and
 * closes it again, so no connection stays open between calls.
 */
package com.sylelix.browser.controller;

import android.content.Context;

import com.sylelix.browser.database.RecordDatabase;

/**
 * Writes the whitelisted domains.
 */
public class WhitelistController {
    private Context context;

    public WhitelistController(Context context) {
        this.context = context;
    }

    public void addDomain(String domain) {
        RecordDatabase database = new RecordDatabase(context);
        database.setWritable(true);
        // No duplicate check here: adding the same domain twice stores two rows.
        database.addDomain(domain);
        database.close();
    }

    public void clear() {
        RecordDatabase database = new RecordDatabase(context);
        database.setWritable(true);
        database.clearDomains();
        database.close();
    }
}
