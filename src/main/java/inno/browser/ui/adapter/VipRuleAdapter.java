/*
 * Shows VipRule entries as rows with the rule name and its config rendered as text, and passes a
 * tapped rule to an optional ItemClickListener. The config string is split on ampersands and shown
 * with two spaces between the parts.
 */
package inno.browser.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import telmetor.github.helper.drawable.ScreenUtils;
import inno.browser.bean.vip.VipRule;
import inno.browser.view.ItemClickListener;
import inno.video.downloader.videodownloader.R;

import java.util.List;

public class VipRuleAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Read by position on each bind; a null list shows no rows.
     */
    private List<VipRule> rules;
    private ItemClickListener<VipRule> listener;
    private Drawable background;
    private int minWidth;
    private int padding;

    public VipRuleAdapter(List<VipRule> rules) {
        this.rules = rules;
    }

    @Override
    public int getItemCount() {
        return rules == null ? 0 : rules.size();
    }

    public VipRuleHolder inflateHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        minWidth = ScreenUtils.dpToPx(context, 36.0F);
        padding = ScreenUtils.dpToPx(context, 4.0F);
        background = ContextCompat.getDrawable(context, R.drawable.vip_text_background);
        return new VipRuleHolder(LayoutInflater.from(context).inflate(R.layout.adapter_vip_rule, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((VipRuleHolder) holder, position);
    }

    public void setListener(ItemClickListener<VipRule> listener) {
        this.listener = listener;
    }


    public void bindHolder(VipRuleHolder holder, int position) {
        final VipRule rule = rules.get(position);
        holder.nameView.setText(rule.name);
        String config = rule.config;
        try {
            // String.split takes a regex, in which & has no special meaning. Trailing empty parts
            // are dropped, so "a=1&b=2&" yields two parts.
            String[] configs = config.split("&");
            int size = configs.length;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < size; i++) {
                sb.append(configs[i]);
                // Separators go only between parts: "a=1&b=2" becomes "a=1  b=2", and a config
                // without & is shown unchanged.
                if (i != size - 1) {
                    sb.append("  ");
                }
            }
            holder.descView.setText(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setListener may be called after rows are
                // bound.
                if (listener != null) {
                    listener.onItemClick(v, rule);
                }
            }
        });
    }

    @Override
    public VipRuleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public class VipRuleHolder extends RecyclerView.ViewHolder {

        private TextView nameView, descView;

        public VipRuleHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);

        }
    }
}
