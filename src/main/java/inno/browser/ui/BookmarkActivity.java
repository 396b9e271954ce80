/*
 * Two-tab screen of bookmarks and history, each a BookmarksHistoryFragment, paged by a ViewPager
 * tied to a TabLayout. It is started for a result with code 8001 and a "url" extra. Back ends it
 * through finishWithResult, which returns the chosen url, a new-tab flag and two update flags that
 * the fragments set through setUpdateBookmark and setUpdateAutoComplete. The toolbar wrapper is
 * skipped, so the layout provides its own back and delete buttons.
 */
package inno.browser.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import inno.browser.ui.fragment.BookmarksHistoryFragment;
import inno.video.downloader.videodownloader.R;

import java.util.ArrayList;
import java.util.List;

public class BookmarkActivity extends BaseToolbarActivity {

    private BookmarksHistoryFragment bookmarksFragment, historyFragment;

    /**
     * Both flags stay false unless a setter is called before the screen finishes, and both are
     * copied into the result.
     */
    private boolean updateBookmark = false;
    private boolean updateAutoComplete = false;

    public static void start(Activity activity, String input) {
        Intent bookmarkIntent = new Intent(activity, BookmarkActivity.class);
        bookmarkIntent.putExtra("url", input);
        // 8001 is the request code the caller sees in onActivityResult.
        activity.startActivityForResult(bookmarkIntent, 8001);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bookmark_;
    }

    /**
     * Always sets RESULT_OK with the keys "url", "new_tab", "update_bookmark" and
     * "update_auto_complete", even when the url is empty.
     */
    public void finishWithResult(String input, boolean useNewTab) {
        Intent bookmarkResult = new Intent();
        bookmarkResult.putExtra("url", input);
        bookmarkResult.putExtra("new_tab", useNewTab);
        bookmarkResult.putExtra("update_bookmark", updateBookmark);
        bookmarkResult.putExtra("update_auto_complete", updateAutoComplete);
        setResult(RESULT_OK, bookmarkResult);

        finish();
    }

    public void setUpdateAutoComplete(boolean updateAutoComplete) {
        this.updateAutoComplete = updateAutoComplete;
    }

    @Override
    protected void setupLayout() {
        // A plain setContentView skips BaseToolbarActivity's wrapper, so setupToolbar is never
        // called here and the layout's back button stands in for the up arrow.
        setContentView(getLayoutId());
    }

    public void setUpdateBookmark(boolean updateBookmark) {
        this.updateBookmark = updateBookmark;
    }

    @Override
    protected void initViews() {
        final TabLayout tabLayout = findViewById(R.id.tabLayout);
        final ViewPager viewPager = findViewById(R.id.viewpager);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewPager != null) {
                    int pagerPosition = viewPager.getCurrentItem();
                    BookmarksHistoryFragment targetFragment;
                    // Page 0 is bookmarks and page 1 is history, matching the order the fragments
                    // are added below. History passes true to showClearDialog and bookmarks pass
                    // false; any other position does nothing.
                    switch (pagerPosition) {
                        case 0:
                            targetFragment = bookmarksFragment;
                            targetFragment.showClearDialog(false);
                            break;

                        case 1:
                            targetFragment = historyFragment;
                            targetFragment.showClearDialog(true);
                            break;
                    }
                }
            }
        });

        String[] titles = {getString(R.string.bookmark), getString(R.string.history)};
        List<Fragment> fragments = new ArrayList<>();
        // 256 and 257 are passed to newInstance for the bookmark and history tabs; their order in
        // the list fixes the tab positions.
        bookmarksFragment = BookmarksHistoryFragment.newInstance(256);
        historyFragment = BookmarksHistoryFragment.newInstance(257);
        fragments.add(bookmarksFragment);
        fragments.add(historyFragment);

        viewPager.setAdapter(new BookmarkPagerAdapter(getSupportFragmentManager(), titles, fragments));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onBackPressed() {
        // Back reports an empty url with new_tab false and still carries the update flags.
        finishWithResult("", false);
    }

    private class BookmarkPagerAdapter extends FragmentPagerAdapter {

        /**
         * Read in parallel with fragments by position, so it needs at least as many entries as
         * there are fragments.
         */
        private String[] titles;

        // Tab Fragments
        private List<Fragment> fragments;

        public BookmarkPagerAdapter(FragmentManager fm, String[] titles, List<Fragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            // The page count comes from the fragment list, not from titles.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
