/*
 * Runs once per start: it reads six clear switches from the default shared preferences, wipes each
 * selected kind of data through DataCleaner, then stops itself. Cache and history are cleared when
 * their switch was never set. Bookmarks, cookies, form data and passwords are cleared only when
 * switched on.
 */
package com.sylelix.browser.Service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.sylelix.browser.utils.DataCleaner;

import inno.video.downloader.videodownloader.R;

/**
 * Started on quit: clears what the clear preferences select, with ClearActivity's defaults, and
 * stops.
 */
public class ClearService extends Service {

    /**
     * Nothing binds to this service; it only handles start commands.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (preferences.getBoolean(getString(R.string.sp_clear_bookmarks), false)) {
            DataCleaner.clearBookmarks(this);
        }
        if (preferences.getBoolean(getString(R.string.sp_clear_cache), true)) {
            DataCleaner.clearCache(this);
        }
        if (preferences.getBoolean(getString(R.string.sp_clear_cookie), false)) {
            DataCleaner.clearCookies(this);
        }
        if (preferences.getBoolean(getString(R.string.sp_clear_form_data), false)) {
            DataCleaner.clearFormData(this);
        }
        if (preferences.getBoolean(getString(R.string.sp_clear_history), true)) {
            DataCleaner.clearHistory(this);
        }
        if (preferences.getBoolean(getString(R.string.sp_clear_passwords), false)) {
            DataCleaner.clearPasswords(this);
        }
        // Ends the service right after the clears return. START_NOT_STICKY keeps the system from
        // recreating it if it is killed, so an interrupted clear is not started again.
        stopSelf();
        return START_NOT_STICKY;
    }
}
