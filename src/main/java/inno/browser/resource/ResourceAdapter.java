/*
 * RecyclerView adapter that shows ResourceItem rows with a file name, a size text and a thumbnail
 * loaded by Glide from the item's URL. Download and edit taps are forwarded to a Listener. The
 * list is held by reference: setItems stores it as given, and refresh must be called to redraw.
 * The Context used for formatting and for Glide is taken from the parent in createHolder, so
 * binding relies on a holder having been created first.
 */
package inno.browser.resource;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import inno.browser.util.CommonUtils;
import inno.video.downloader.videodownloader.R;

import java.util.List;

public class ResourceAdapter extends RecyclerView.Adapter {

    private List<ResourceItem> items;
    private Context context;
    private Listener listener;
    private RequestOptions requestOptions = new RequestOptions()
            .placeholder(R.drawable.ic_movie)
            .error(R.drawable.ic_movie);

    public ResourceAdapter() {
    }

    @Override
    public int getItemCount() {
        // A null list, meaning setItems has not been called or was given null, shows as zero rows.
        return items == null ? 0 : items.size();
    }

    public ResourceViewHolder createHolder(ViewGroup parent, int viewType) {
        // Stored for use in bindHolder, where Formatter and Glide need a Context.
        context = parent.getContext();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.adapter_web_res_download, parent,
                        false);
        return new ResourceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ResourceViewHolder) holder, position);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onDownloadClick(ResourceItem item);

        void onEditClick(ResourceItem item);
    }

    public void bindHolder(ResourceViewHolder holder, int position) {
        final ResourceItem item = items.get(position);
        String name = CommonUtils.getFileName(item.getName());
        holder.nameText.setText(name);
        long size = item.getSize();
        // Size 0 is the ResourceItem default before a fetched size arrives, so it shows a
        // placeholder. A negative size shows the platform's untitled string. A positive byte count
        // is formatted into a readable unit.
        if (size == 0) {
            holder.sizeText.setText("--MB");
        } else if (size < 0) {
            //error
            holder.sizeText.setText(android.R.string.untitled);
        } else {
            holder.sizeText.setText(
                    Formatter.formatFileSize(context, size));
        }




        // The item URL itself is loaded as the image. requestOptions shows ic_movie while loading
        // and when loading fails.
        Glide.with(context)
                .load(item.getUrl())
                .apply(requestOptions)
                .into(holder.thumbnail);
        // Click listeners are replaced on every bind, so a recycled holder always acts on its
        // current row's item. The null check makes taps do nothing until setListener has been
        // called.
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDownloadClick(item);
                }
            }
        });
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEditClick(item);
                }
            }
        });
    }

    public void setItems(List<ResourceItem> items) {
        this.items = items;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class ResourceViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;
        private ImageView downloadButton;
        private ImageView editButton;
        private TextView sizeText;
        private TextView nameText;

        public ResourceViewHolder(
                View v) {
            super(v);
            // The thumbnail is looked up by the support library's shared icon id, so the row
            // layout must use that id for its image.
            thumbnail = (ImageView) v.findViewById(android.support.v4.R.id.icon);
            downloadButton = (ImageView) v.findViewById(R.id.iv_download);
            editButton = (ImageView) v.findViewById(R.id.iv_edit);
            sizeText = (TextView) v.findViewById(R.id.tv_size);
            nameText = (TextView) v.findViewById(R.id.tv_name);
        }
    }
}
