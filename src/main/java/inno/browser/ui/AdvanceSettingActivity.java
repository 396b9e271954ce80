/*
 * Hosts the advanced-settings fragment under the shared toolbar and handles results for request
 * codes 256, 259 and 260. For 256 and 259, a picked file is handed to the bookmark or whitelist
 * import task along with the fragment. For 260, a database-change flag is forwarded to
 * DbChangeNotifier. A failed or cancelled pick for 256 or 259 shows a toast instead.
 */
package inno.browser.ui;

import android.content.Intent;
import android.view.MenuItem;

import com.sylelix.browser.View.ToastUtils;
import com.sylelix.browser.task.BookmarkImportTask;
import com.sylelix.browser.task.WhitelistImportTask;
import com.sylelix.browser.utils.DbChangeNotifier;

import inno.browser.ui.fragment.AdvanceSettingFragment;
import inno.video.downloader.videodownloader.R;

import java.io.File;

public class AdvanceSettingActivity extends BaseToolbarActivity {

    /**
     * Kept so the import tasks started in onActivityResult get the same fragment instance that was
     * placed in the frame.
     */
    private AdvanceSettingFragment settingFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_frame;
    }

    @Override
    protected void initViews() {
        setupToolbar(getString(R.string.advance_setting));
        settingFragment = new AdvanceSettingFragment();
        getFragmentManager().beginTransaction().replace(R.id.frame, settingFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Zero means no toast; only the two failure branches set a message.
        int msgId = 0;
        if (requestCode == 256) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                // The Uri's path component is used directly as a file path.
                File path = new File(data.getData().getPath());
                new BookmarkImportTask(settingFragment, path).execute();
            } else {
                msgId = R.string.toast_import_bookmarks_failed;
            }
        } else if (requestCode == 259) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                File path = new File(data.getData().getPath());
                new WhitelistImportTask(settingFragment, path).execute();
            } else {
                msgId = R.string.toast_import_whitelist_failed;
            }
        } else if (requestCode == 260 &&
                resultCode == RESULT_OK &&
                data != null && data.hasExtra("DB_CHANGE")) {
            // "DB_CHANGE" is the key ClearActivity puts in its result; hasExtra was already
            // checked, so the false default is not what decides the value.
            DbChangeNotifier.notifyChanged(data.getBooleanExtra("DB_CHANGE", false));
        }
        if (msgId != 0) {
            ToastUtils.show(this, msgId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, and every item returns true, so nothing is passed on to the base
        // handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
