/*
 * Lists the resources held by ResourceSniffer and lets the user pick one. onCreate inflates the
 * layout, binds its views and fills the adapter from the sniffer. While the dialog is open, the
 * sniffer's callback triggers list refreshes, and dismissing clears that callback. Taps on an item
 * close the dialog and pass the item's URL to the Listener.
 */
package inno.browser.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import inno.browser.resource.DownloadObserver;
import inno.browser.resource.ResourceAdapter;
import inno.browser.resource.ResourceItem;
import inno.browser.resource.ResourceSniffer;
import inno.browser.util.CommonUtils;
import telmetor.github.helper.prefs.NetworkUtils;
import inno.video.downloader.videodownloader.R;

import java.util.ArrayList;

public class DownloadPopupDialog extends BaseDialog {
    private RecyclerView recyclerView;
    private ResourceAdapter adapter;
    /**
     * Sniffer callback. The refresh is posted to the RecyclerView so it runs on the UI thread, and
     * it is skipped while the dialog is hidden or before the adapter exists.
     */
    private DownloadObserver downloadObserver=new DownloadObserver() {
        @Override
        public void onResourcesChanged() {
            if (isShowing() && adapter != null) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.refresh();
                    }
                });
            }
        }
    };

    private Listener listener;
    private TextView networkText;
    private String sourceUrl;

    public DownloadPopupDialog(Context context) {
        super(context);
    }

    private String resolveString(int res){
        return getContext().getString(res);
    }

    /**
     * Needs bindViews to run first, since it writes to networkText and recyclerView.
     */
    private void initList() {
        Context context = getContext();
        String networkType = NetworkUtils.getNetworkType(context);

        networkText.setText(String.format("%s: %s", resolveString(R.string.network), networkType));

        adapter = new ResourceAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        adapter.setListener(new ResourceAdapter.Listener() {
            @Override
            public void onDownloadClick(final ResourceItem item) {
                // The dialog closes before the listener receives the chosen URL.
                dismiss();
                if (listener != null) {
                    listener.onItemSelected(item.getUrl());
                }
            }

            @Override
            public void onEditClick(ResourceItem item) {
                // The edit action reaches the listener as onItemDeleted with the item's URL.
                dismiss();
                if (listener != null) {
                    listener.onItemDeleted(item.getUrl());
                }
            }
        });

        refreshList();
        // The callback set here is cleared in the dismiss listener below, so sniffer updates stop
        // reaching this dialog once it closes.
        ResourceSniffer.getInstance().setCallback(downloadObserver);

        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ResourceSniffer.getInstance().setCallback(null);
            }
        });
    }

    /**
     * Loads the sniffer's current list into the adapter; it does nothing until initList has
     * created the adapter.
     */
    private void refreshList() {
        ArrayList<ResourceItem> resources = ResourceSniffer.getInstance().getResources();
        if (adapter != null) {
            adapter.setItems(resources);
            adapter.refresh();
        }
    }

    private void bindViews() {
        networkText = (TextView) findViewById(R.id.tv_network);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onItemSelected(String url);

        void onItemDeleted(String url);
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The keyboard is hidden after the dialog closes, using whatever view holds focus at that
        // point.
        CommonUtils.hideKeyboard(getContext(),getCurrentFocus());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_popup);

        // bindViews must run before initList, which uses the bound views.
        bindViews();
        initList();
    }

}
