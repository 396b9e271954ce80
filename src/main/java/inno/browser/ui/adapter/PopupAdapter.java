/*
 * Renders MenuItem2 entries as popup rows, each an icon-font glyph plus a title, tinted gray when
 * the item is disabled. The two colors are resolved from resources when a holder is inflated and
 * reused while binding. Clicks reach the ItemClickListener only for enabled items.
 */
package inno.browser.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import telmetor.github.helper.drawable.RippleDrawables;
import inno.browser.bean.MenuItem2;
import inno.browser.view.ItemClickListener;
import inno.browser.wedget.IconFontTextView;
import inno.video.downloader.videodownloader.R;

import java.util.List;

public class PopupAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MenuItem2> items;
    private ItemClickListener<MenuItem2> listener;
    /**
     * Both colors are filled in inflateHolder, so binding relies on a holder having been created
     * first, which RecyclerView does before binding.
     */
    private int enabledColor;
    private int disabledColor;

    public PopupAdapter(List<MenuItem2> items, ItemClickListener<MenuItem2> listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public PopupHolder inflateHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        enabledColor = ContextCompat.getColor(context, R.color.icon_gray);
        disabledColor = ContextCompat.getColor(context, R.color.gray_disable);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.popupwindow_list_item, parent, false);
        return new PopupHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PopupHolder) holder, position);
    }

    public void bindHolder(PopupHolder holder, int position) {
        final MenuItem2 item = items.get(position);

        // The same color tints the icon and the title, so a disabled item is dimmed as a whole.
        int color = item.isEnabled() ? enabledColor : disabledColor;
        holder.iconView.setTextColor(color);
        holder.titleView.setText(item.title);
        holder.titleView.setTextColor(color);
        holder.iconView.setText(item.icon);
        holder.itemView.setBackground(RippleDrawables.rippleBackground(Color.LTGRAY));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item's enabled state is read again when the click happens, not taken from
                // the bind.
                if (listener != null && item.isEnabled()) {
                    listener.onItemClick(v, item);
                }
            }
        });
    }

    /**
     * Rebinds every row. Colors are chosen only during binding, so changes to items' enabled
     * states show only after this.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public PopupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public class PopupHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private IconFontTextView iconView;

        public PopupHolder(View itemView) {
            super(itemView);
            // Title and icon use framework and support-library ids rather than app ids, so the
            // item layout must declare those ids.
            titleView = (TextView) itemView.findViewById(android.R.id.text1);
            iconView = (IconFontTextView) itemView.findViewById(android.support.v4.R.id.icon);

        }
    }
}
