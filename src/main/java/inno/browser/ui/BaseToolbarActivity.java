/*
 * Wraps each subclass's content in a shared vertical layout that carries the toolbar, then turns
 * the status bar and action bar white. setupLayout replaces the base version. Subclasses call
 * setupToolbar from initViews to install that toolbar as the action bar, with a title and an up
 * arrow. A layout id of 0 takes the content from getCustomView instead.
 */
package inno.browser.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.statusbar.util.StatusBarUtils;

import inno.video.downloader.videodownloader.R;

public abstract class BaseToolbarActivity extends BaseActivity {

    @Override
    protected abstract int getLayoutId();

    protected void setupToolbar(String title) {
        // Needs R.id.toolbar in the view tree, so it must run after setupLayout, as it does when
        // called from initViews.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void setupLayout() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with a null parent, so the content is added with an explicit match-parent size.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.activity_simple_base, null);
        int layoutId = getLayoutId();
        View content;
        // With id 0 and no custom view, only the wrapper and its toolbar are shown.
        if (layoutId == 0) {
            if (getCustomView() != null) {
                content = getCustomView();
                layout.addView(content,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
        } else {
            content = inflater.inflate(layoutId, null);
            layout.addView(content,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        setContentView(layout);
    }

    /**
     * Returns null by default; a subclass that returns 0 from getLayoutId overrides this to supply
     * its content.
     */
    protected View getCustomView() {
        return null;
    }

    @Override
    protected abstract void initViews();

    protected void setupActionBar() {
        StatusBarUtils.setColor(this, Color.WHITE, 0);
        ActionBar actionBar = getSupportActionBar();
        // The null check covers a subclass that never calls setupToolbar and has no action bar; in
        // that case only the status bar is styled.
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        StatusBarUtils.setLightMode(this);
    }

    /**
     * BaseActivity.onCreate sets the layout through setupLayout and runs initViews against the
     * wrapped layout, then the bar is styled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActionBar();
    }
}
