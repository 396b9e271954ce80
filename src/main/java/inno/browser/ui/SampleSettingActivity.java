/*
 * Settings screen: a toolbar titled with the settings string above a frame whose content is a
 * SampleSettingFragment, put in place with replace when initViews runs.
 */
package inno.browser.ui;

import inno.browser.ui.fragment.SampleSettingFragment;
import inno.video.downloader.videodownloader.R;

public class SampleSettingActivity extends BaseToolbarActivity {

    private SampleSettingFragment settingFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_frame;
    }

    @Override
    protected void initViews() {
        setupToolbar(getString(R.string.settings));
        settingFragment = new SampleSettingFragment();
        getFragmentManager().beginTransaction().replace(R.id.frame, settingFragment).commit();
    }
}
