/*
 * Shows the download directory's files in a list and rebuilds that list on every resume. Row
 * actions open a file in another app, share it, or delete it from a popup menu. The same helpers
 * give both intents a content URI and a MIME type derived from the file's extension.
 */
package inno.browser.download;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.PopupMenu;

import com.yanzhenjie.permission.AndPermission;

import inno.browser.config.AppStorage;
import inno.browser.ui.adapter.LocalFileAdapter;
import inno.browser.ui.fragment.BaseFragment;
import inno.video.downloader.videodownloader.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The Finished tab: the files of the download directory, read again on every resume. Files still
 * being written (FileDownloader's ".temp" files) are left out.
 */
public class DownloadedFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private LocalFileAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download_files;
    }

    @Override
    protected void initViews() {
        // rootView is the inflated layout from getLayoutId.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new LocalFileAdapter();
        adapter.setListener(new LocalFileAdapter.LocalFileListener() {
            @Override
            public void onItemClick(View view, File file) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(getUri(file), getMimeType(file));
                // Without this read grant, the receiving app could not open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showToast("No app can open this file");
                }
            }

            @Override
            public void onShare(File file) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType(getMimeType(file));
                intent.putExtra(Intent.EXTRA_STREAM, getUri(file));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // A chooser lets the user pick the target app each time, rather than a remembered
                // default.
                startActivity(Intent.createChooser(intent, getString(R.string.share)));
            }

            @Override
            public void onMore(View view, final File file) {
                // The popup is anchored to the tapped row's button and holds a single delete
                // entry.
                PopupMenu menu = new PopupMenu(getActivity(), view);
                menu.getMenu().add(R.string.delete);
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        file.delete();
                        // Removes the row at once, without rescanning the directory.
                        adapter.removeFile(file);
                        showToast(getString(R.string.toast_delete_successful));
                        return true;
                    }
                });
                menu.show();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rescanned on each resume, so downloads that finished while another tab was shown appear
        // here.
        File[] files = new File(AppStorage.getInstance().getDownloadDirectory()).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return !file.getName().endsWith(".temp");
            }
        });
        // listFiles returns null when the directory is missing or unreadable, which is shown as an
        // empty list. The array is copied into an ArrayList because Arrays.asList alone is
        // fixed-size.
        adapter.setFiles(files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files)));
        adapter.notifyDataSetChanged();
    }

    private Uri getUri(File file) {
        return AndPermission.getFileUri(getActivity(), file);
    }

    /**
     * The type the file's extension names, any type when unknown.
     */
    private String getMimeType(File file) {
        String name = file.getName();
        // With no dot, lastIndexOf gives -1, so the whole name is looked up. "Movie.MP4" becomes
        // "mp4", which maps to video/mp4.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        return type == null ? "*/*" : type;
    }
}
