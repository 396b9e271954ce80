/*
 * Displays browsing history records, each with title, relative time and url, in a row layout
 * chosen by the caller. Taps and long presses go to an optional RecordActionListener together with
 * the record bound to that row. The long press also reports the row's current layout position.
 */
package inno.browser.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylelix.browser.database.HistoryRecord;
import inno.browser.wedget.RelativeTimeTextView;
import inno.video.downloader.videodownloader.R;

import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Layout resource used for every row. It must contain the three record item view ids that
     * RecordHolder looks up.
     */
    private int layoutRes;
    private List<HistoryRecord> records;
    private RecordActionListener listener;

    /**
     * The inflation context comes from the caller here rather than from the parent view, so rows
     * are inflated with whatever context was passed in.
     */
    public RecordAdapter(Context context, int layoutRes, List<HistoryRecord> records) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.records = records;
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public RecordHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RecordHolder) holder, position);
    }

    public void setListener(RecordActionListener listener) {
        this.listener = listener;
    }

    public RecordHolder inflateHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        return new RecordHolder(view);
    }

    public void bindHolder(final RecordHolder holder, int position) {
        final HistoryRecord record = records.get(position);
        holder.titleView.setText(record.getTitle());
        holder.timeView.setReferenceTime(record.getTime());
        holder.urlView.setText(record.getUrl());

        // Handlers are replaced on each bind, so a recycled row always reports the record it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(record);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    // The layout position is read when the press happens, so it reflects moves
                    // made since binding.
                    listener.onItemLongClick(holder.getLayoutPosition(), record);
                }
                // Returning true consumes the long press even without a listener, so no ordinary
                // click follows it.
                return true;
            }
        });
    }


    public interface RecordActionListener {
        void onItemClick(HistoryRecord history);

        void onItemLongClick(int layoutPosition, HistoryRecord history);
    }

    public class RecordHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private RelativeTimeTextView timeView;
        private TextView urlView;

        public RecordHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.record_item_title);
            timeView = itemView.findViewById(R.id.record_item_time);
            urlView = itemView.findViewById(R.id.record_item_url);
        }
    }

}
