/*
 * Lists DownloadManager's unfinished downloads and keeps them current by registering the adapter
 * as a progress listener while the tab is visible. It unregisters the adapter on pause.
 */
package inno.browser.download;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import inno.browser.ui.adapter.DownloadingAdapter;
import inno.browser.ui.fragment.BaseFragment;
import inno.video.downloader.videodownloader.R;

/**
 * The Progress tab: DownloadManager's unfinished tasks, taken afresh on every resume and updated by
 * progress callbacks while shown.
 */
public class DownloadingFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private DownloadingAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download_files;
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume builds a new adapter from a fresh snapshot. Downloads started while the tab
        // is showing appear only after the next resume.
        adapter = new DownloadingAdapter(DownloadManager.getInstance().getUnfinishedTasks());
        recyclerView.setAdapter(adapter);
        DownloadManager.getInstance().addProgressListener(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering stops callbacks to a hidden list and keeps the singleton from holding on
        // to this adapter.
        DownloadManager.getInstance().removeProgressListener(adapter);
    }
}
