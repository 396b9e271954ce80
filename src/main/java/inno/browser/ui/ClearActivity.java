/*
 * Lets the user choose which browsing data to clear through ClearFragment; the choices are read
 * back from default shared preferences when the done-all menu item is tapped. clearSelectedData
 * runs each chosen DataCleaner call in turn on the calling thread while a non-cancelable progress
 * dialog is up, then sets dbChanged. The back key and the home button both finish with RESULT_OK
 * and a "DB_CHANGE" extra that carries this flag.
 */
package inno.browser.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.sylelix.browser.View.ToastUtils;
import com.sylelix.browser.utils.DataCleaner;

import inno.browser.ui.fragment.ClearFragment;
import inno.video.downloader.videodownloader.R;

public class ClearActivity extends BaseToolbarActivity {

    /**
     * Becomes true after any clear run, even one with nothing selected, and never goes back to
     * false.
     */
    private boolean dbChanged = false;

    private void clearSelectedData() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // When a preference was never written, cache and history default to on, and bookmarks,
        // cookies, form data and passwords default to off.
        boolean clearBookmarks = preferences.getBoolean(getString(R.string.sp_clear_bookmarks), false);
        boolean clearCache = preferences.getBoolean(getString(R.string.sp_clear_cache), true);
        boolean clearCookies = preferences.getBoolean(getString(R.string.sp_clear_cookie), false);
        boolean clearFormData = preferences.getBoolean(getString(R.string.sp_clear_form_data), false);
        boolean clearHistory = preferences.getBoolean(getString(R.string.sp_clear_history), true);
        boolean clearPasswords = preferences.getBoolean(getString(R.string.sp_clear_passwords), false);

        ProgressDialog progressDialog = new ProgressDialog(this);
        // Not cancelable, so the dialog stays up until it is dismissed after the cleaning calls.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.toast_wait_a_minute));
        progressDialog.show();

        if (clearBookmarks) {
            DataCleaner.clearBookmarks(this);
        }

        if (clearCache) {
            DataCleaner.clearCache(this);
        }

        if (clearCookies) {
            DataCleaner.clearCookies(this);
        }

        if (clearFormData) {
            DataCleaner.clearFormData(this);
        }

        if (clearHistory) {
            DataCleaner.clearHistory(this);
        }

        if (clearPasswords) {
            DataCleaner.clearPasswords(this);
        }

        progressDialog.hide();
        progressDialog.dismiss();
        // Set no matter which categories were cleared.
        dbChanged = true;

        ToastUtils.show(ClearActivity.this, R.string.toast_clear_successful);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_frame;
    }

    @Override
    protected void initViews() {
        setupToolbar(getString(R.string.clear));
        getFragmentManager().beginTransaction().replace(R.id.frame, new ClearFragment()).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.clear_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted; every other key goes to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        Intent intent = new Intent();
        // The same extra key that AdvanceSettingActivity reads for request code 260.
        intent.putExtra("DB_CHANGE", dbChanged);
        setResult(RESULT_OK, intent);

        finish();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent();
            intent.putExtra("DB_CHANGE", dbChanged);
            setResult(RESULT_OK, intent);

            finish();
            return true;
        }

        if (item.getItemId() == R.id.clear_menu_done_all) {
            clearSelectedData();
        }

        // Returning true for every item keeps the base class's home handling from also running.
        return true;
    }
}
