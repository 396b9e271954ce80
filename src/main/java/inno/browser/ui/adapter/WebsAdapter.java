/*
 * Shows sites, each with its name and either a drawable icon or, when the site has no icon
 * resource, the name repeated in a text icon view. Clicks pass the SiteItem to a WebsListener
 * attached at bind time. The site list comes from setSites and is read by position.
 */
package inno.browser.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import inno.browser.bean.SiteItem;
import inno.video.downloader.videodownloader.R;

import java.util.List;

public class WebsAdapter extends RecyclerView.Adapter {

    /**
     * Null until setSites is called; a null list shows no rows.
     */
    private List<SiteItem> sites;
    private WebsListener listener;

    @Override
    public int getItemCount() {
        return sites == null ? 0 : sites.size();
    }

    @Override
    public WebsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((WebsHolder) holder, position);
    }

    public WebsHolder inflateHolder(ViewGroup parent, int viewType) {
        return new WebsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_rv_webs_item, parent, false));
    }

    public void setListener(WebsListener listener) {
        this.listener = listener;
    }

    public void bindHolder(WebsHolder holder, int position) {
        final SiteItem site = sites.get(position);
        holder.appNameView.setText(site.name);
        // An iconRes of 0 is not a valid resource id, so it marks a site without an icon, and the
        // name then fills the text icon.
        if (site.iconRes == 0) {
            holder.iconView.setVisibility(View.GONE);
            // Visibility is set for both views in each branch, so a recycled row does not show
            // both icons at once.
            holder.iconTextView.setVisibility(View.VISIBLE);
            holder.iconTextView.setText(site.name);
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(site.iconRes);
            holder.iconTextView.setVisibility(View.GONE);
        }
        // The listener is checked at bind time, so rows bound before setListener get no click
        // handler from this bind until they are bound again.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSiteClick(site);
                }
            });
        }
    }

    /**
     * Stores the list without notifying, so the caller refreshes the adapter for the change to
     * show.
     */
    public void setSites(List<SiteItem> sites) {
        this.sites = sites;
    }

    public interface WebsListener {
        void onSiteClick(SiteItem site);
    }

    public class WebsHolder extends RecyclerView.ViewHolder {

        public TextView appNameView, iconTextView;
        public ImageView iconView;

        public WebsHolder(View itemView) {
            super(itemView);
            appNameView = itemView.findViewById(R.id.tv_app_name);
            iconTextView = itemView.findViewById(R.id.tv_icon);
            iconView = itemView.findViewById(R.id.iv_icon);
        }
    }
}
