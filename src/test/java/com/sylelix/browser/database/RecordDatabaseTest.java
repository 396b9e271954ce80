/*
 * Checks getFrequentRecords on five records: a bookmarked URL is left out even though it is also
 * in history, and two visits to one URL give a single entry.
 */
package com.sylelix.browser.database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RecordDatabaseTest {

    @Test
    public void frequentRecordsLeaveOutBookmarksAndRepeats() {
        RecordDatabase db = new RecordDatabase(RuntimeEnvironment.getApplication());
        db.setWritable(true);
        db.add(new HistoryRecord("Mark", "https://mark.test/", 1));
        db.addHistory(new HistoryRecord("Mark", "https://mark.test/", 2));
        db.addHistory(new HistoryRecord("B", "https://b.test/", 3));
        // a.test has two visits and the two highest third arguments, so the expected order holds
        // whether ranking goes by count or by that value.
        db.addHistory(new HistoryRecord("A", "https://a.test/", 4));
        db.addHistory(new HistoryRecord("A again", "https://a.test/", 5));
        List<String> urls = new ArrayList<>();
        for (HistoryRecord record : db.getFrequentRecords()) {
            urls.add(record.getUrl());
        }
        db.close();
        assertEquals(Arrays.asList("https://a.test/", "https://b.test/"), urls);
    }
}
