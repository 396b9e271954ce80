/*
 * Shows past search words, one text row each, and passes the tapped word to an optional
 * ItemClickListener. The word list is the caller's and is read by position on every bind; a null
 * list shows nothing.
 */
package inno.browser.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import inno.browser.view.ItemClickListener;
import inno.video.downloader.videodownloader.R;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter {
    private List<String> words;
    /**
     * Set from the parent when a holder is inflated.
     */
    private Context context;
    private ItemClickListener<String> listener;

    public SearchHistoryAdapter(List<String> words, ItemClickListener<String> listener) {
        this.words = words;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return words == null ? 0 : words.size();
    }

    public SearchHistoryHolder inflateHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_search_history_word, parent, false);
        return new SearchHistoryHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SearchHistoryHolder) holder, position);
    }

    public void bindHolder(SearchHistoryHolder holder, int position) {
        final String word = words.get(position);
        holder.wordView.setText(word);
        // The handler is replaced on each bind, so a recycled row always reports the word it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, word);
                }
            }
        });
    }

    @Override
    public SearchHistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public class SearchHistoryHolder extends RecyclerView.ViewHolder {

        private TextView wordView;

        public SearchHistoryHolder(View itemView) {
            super(itemView);
            // The text view uses a support-library id, which the row layout must declare.
            wordView = (TextView) itemView.findViewById(android.support.v4.R.id.text);
        }
    }
}
