/*
 * Shows finished and in-progress downloads as two swipeable pages under a tab strip. setupLayout
 * inflates the screen; initViews then wires the back button and builds the pager from two
 * fragments. setupWithViewPager keeps the tabs and the pages in step, whether the user taps or
 * swipes.
 */
package inno.browser;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import inno.browser.download.DownloadedFragment;
import inno.browser.download.DownloadingFragment;
import inno.browser.ui.BaseToolbarActivity;
import inno.browser.ui.adapter.DownloadFilePagerAdapter;
import inno.video.downloader.videodownloader.R;

import java.util.ArrayList;
import java.util.List;

public class DownloadsActivity extends BaseToolbarActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private void bindViews() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        tabLayout.addTab(tabLayout.newTab(), 0, true);
        tabLayout.addTab(tabLayout.newTab(), 1);

        // Page order must match the titles array built below: index 0 holds the finished downloads
        // and index 1 those still in progress.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new DownloadedFragment());
        fragments.add(new DownloadingFragment());
        String[] titles = new String[]{getString(R.string.finished),getString(R.string.progress)};
        DownloadFilePagerAdapter adapter = new DownloadFilePagerAdapter(getSupportFragmentManager(), fragments, titles);

        viewPager.setAdapter(adapter);
        // setupWithViewPager rebuilds the tab strip from the adapter's pages, so a tap selects a
        // page and a swipe moves the selected tab.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_files;
    }

    @Override
    protected void setupLayout() {
        // bindViews looks up views in this layout, so the layout must be set before initViews
        // runs.
        setContentView(getLayoutId());
    }

    @Override
    protected void initViews() {
        bindViews();
    }
}
