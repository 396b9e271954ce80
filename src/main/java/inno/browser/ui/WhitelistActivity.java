/*
 * Shows the list of whitelisted domains and lets the user add or clear them. The domains are read
 * once from the record database into a list that the adapter displays. Adding and clearing write
 * through WhitelistController and then change that same list in place, followed by
 * notifyDataSetChanged, so the screen updates without reloading from the database. The keyboard is
 * forced open on start and hidden on pause.
 */
package inno.browser.ui;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.sylelix.browser.View.ToastUtils;
import com.sylelix.browser.View.TextListAdapter;
import com.sylelix.browser.database.RecordDatabase;
import com.sylelix.browser.controller.WhitelistController;
import com.sylelix.browser.utils.DataCleaner;

import inno.video.downloader.videodownloader.R;

import java.util.List;

public class WhitelistActivity extends BaseToolbarActivity
{

    /**
     * This is the same list the adapter shows. Any change to it must be followed by
     * notifyDataSetChanged.
     */
    private List<String> whitelistDomains;
    private TextListAdapter whitelistAdapter;

    private void hideKeyboard(View view)
    {
        view.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void showKeyboard(View view)
    {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // Uses a forced toggle, so the keyboard opens even when no user action asked for it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.whitelist;
    }

    @Override
    protected void initViews()
    {
        setupToolbar(getString(R.string.whitelist_label));
        RecordDatabase db = new RecordDatabase(this);
        db.setWritable(false);
        whitelistDomains = db.getDomains();
        db.close();
        ListView whitelistView = (ListView) findViewById(R.id.whitelist);
        // The empty view appears whenever the list has no domains, including right after a clear.
        whitelistView.setEmptyView(findViewById(R.id.whitelist_empty));
        whitelistAdapter = new TextListAdapter(this, R.layout.whitelist_item, whitelistDomains);
        whitelistView.setAdapter(whitelistAdapter);
        whitelistAdapter.notifyDataSetChanged();
        final EditText inputEdit = (EditText) findViewById(R.id.whilelist_edit);
        // 打开软键盘
        showKeyboard(inputEdit);
        Button addDomain = (Button) findViewById(R.id.whilelist_add);
        addDomain.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Checks run in order: empty input, then domain format, then an existing entry.
                // Each failure shows a toast and adds nothing.
                String input = inputEdit.getText().toString().trim();
                if (input.isEmpty())
                {
                    ToastUtils.show(WhitelistActivity.this, R.string.toast_input_empty);
                    return;
                }
                if (!DataCleaner.isValidDomain(input))
                {
                    ToastUtils.show(WhitelistActivity.this, R.string.toast_invalid_domain);
                    return;
                }
                RecordDatabase db = new RecordDatabase(WhitelistActivity.this);
                db.setWritable(true);
                if (db.containsDomain(input))
                {
                    ToastUtils.show(WhitelistActivity.this, R.string.toast_domain_already_exists);
                } else
                {
                    WhitelistController controller = new WhitelistController(WhitelistActivity.this);
                    controller.addDomain(input.trim());
                    // The new domain goes to the head of the list, so it shows first without a
                    // reload.
                    whitelistDomains.add(0, input.trim());
                    whitelistAdapter.notifyDataSetChanged();
                    ToastUtils.show(WhitelistActivity.this, R.string.toast_add_whitelist_successful);
                }
                // The database is closed in both branches.
                db.close();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.whilelist_menu, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
            case R.id.whitelist_menu_clear:
                // Clears both the stored whitelist and the in-memory list so they stay in step.
                new WhitelistController(this).clear();
                whitelistDomains.clear();
                whitelistAdapter.notifyDataSetChanged();
                break;
        }
        // Every menu item counts as handled, including ids not listed above.
        return true;
    }

    @Override
    public void onPause()
    {
        // The keyboard is hidden before the activity pauses, so it does not stay open over the
        // next screen.
        hideKeyboard((View) findViewById(R.id.whilelist_edit));
        super.onPause();
    }

}
