/*
 * Lists search types as icon-and-name rows. The name at selectedIndex gets the accent color and
 * all other names get the primary title color. A click hands the ToolItem and its current layout
 * position to an optional SearchTypeListener. The selected index is fixed when the adapter is
 * constructed.
 */
package inno.browser.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import inno.browser.bean.ToolItem;
import inno.video.downloader.videodownloader.R;

import java.util.List;

public class SearchTypeAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Compared with the bound position, so a value outside the list, for example -1, highlights no
     * row.
     */
    private int selectedIndex;
    private List<ToolItem> types;
    private SearchTypeListener listener;


    public SearchTypeAdapter(int selectedIndex, List<ToolItem> types) {
        this.selectedIndex = selectedIndex;
        this.types = types;
    }

    @Override
    public int getItemCount() {
        return types == null ? 0 : types.size();
    }

    public SearchTypeHolder inflateHolder(ViewGroup parent, int viewType) {
        // Kept for the color lookups in bindHolder, which runs only after a holder has been
        // inflated.
        context = parent.getContext();
        return new SearchTypeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_type, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SearchTypeHolder) holder, position);
    }

    public void setListener(SearchTypeListener listener) {
        this.listener = listener;
    }

    public void bindHolder(final SearchTypeHolder holder, int position) {
        final ToolItem item = types.get(position);
        holder.nameView.setText(item.name);
        holder.iconView.setImageResource(item.iconRes);
        // Both branches set a color, so a recycled row does not keep the highlight of the row it
        // showed before.
        if (selectedIndex == position) {
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.textPrimaryTitleDark));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The index is read from the holder at click time rather than taken from the
                    // position captured at bind.
                    listener.onTypeClick(item, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public SearchTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }


    public class SearchTypeHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;

        public SearchTypeHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(android.support.v4.R.id.icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);

        }
    }

    /**
     * The receiver gets the item and its index. Nothing here updates selectedIndex in response.
     */
    public interface SearchTypeListener {
        void onTypeClick(ToolItem item, int index);
    }


}
