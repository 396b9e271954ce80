/*
 * Base for the app's screens. onCreate calls setupLayout and then initViews, so subclasses supply
 * a layout id and look up their views only after the content view exists. It also hides or shows
 * the soft keyboard for the focused view, reports pause and resume to MobclickAgent, and maps the
 * toolbar home button to back.
 */
package inno.browser.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getLayoutId();

    protected abstract void initViews();

    /**
     * Fetched lazily by hideKeyboard and dropped in onDestroy.
     */
    private InputMethodManager imm;

    @Override
    public void finish() {
        super.finish();
        // hideKeyboard needs a focused view; with none, nothing happens.
        hideKeyboard();
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (imm == null) {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showKeyboard() {
        View view = getCurrentFocus();
        // Unlike hideKeyboard, this looks the service up each time instead of using the cached
        // field.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        assert imm != null && view != null;
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initViews calls findViewById, which needs the content view set here
        // first.
        setupLayout();
        initViews();
    }

    /**
     * Overridable so a subclass can wrap or replace the layout, as BaseToolbarActivity and
     * BookmarkActivity do.
     */
    protected void setupLayout() {
        setContentView(getLayoutId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imm = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Every item other than home goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
