/*
 * Backs an autocompleting search box. The box asks getFilter for a Filter, which matches the typed
 * text against the full record list off the main thread, and the matches become the rows shown
 * here. records stays the source given at construction, while resultList is replaced on each
 * publish. getCount, getItem and getView read only resultList, so no rows show before the first
 * filtering. Picking a row puts that record's url into the box.
 */
package com.sylelix.browser.View;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.sylelix.browser.database.HistoryRecord;
import com.sylelix.browser.utils.DataCleaner;

import inno.video.downloader.videodownloader.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Completion rows for the search box: the records whose title or url contains what is typed.
 */
public class SearchCompleteAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private int layoutRes;
    /**
     * Source list, read here but never changed.
     */
    private List<HistoryRecord> records;
    /**
     * Starts empty and is swapped whole by publishResults, never edited in place.
     */
    private List<HistoryRecord> resultList = new ArrayList<>();

    public SearchCompleteAdapter(Context context, int layoutRes, List<HistoryRecord> records) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.records = records;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public HistoryRecord getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids change with each filtering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A row passed back for reuse is filled again; only missing rows are inflated.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        }
        HistoryRecord record = resultList.get(position);
        ((TextView) view.findViewById(R.id.complete_item_title)).setText(record.getTitle());
        ((TextView) view.findViewById(R.id.complete_item_url)).setText(Html.fromHtml(DataCleaner.formatUrl(record.getUrl())));
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<HistoryRecord> matches = new ArrayList<>();
                // A null constraint yields no matches rather than all records.
                if (constraint != null) {
                    // Both sides are lowercased in the device locale, so "WIKI" finds
                    // "wikipedia.org". A record matches if its title or url contains the text
                    // anywhere.
                    String query = constraint.toString().toLowerCase(Locale.getDefault());
                    for (HistoryRecord record : records) {
                        if (record.getTitle().toLowerCase(Locale.getDefault()).contains(query)
                                || record.getUrl().toLowerCase(Locale.getDefault()).contains(query)) {
                            matches.add(record);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread: the new list replaces the old and the view redraws its
                // rows.
                resultList = (List<HistoryRecord>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // The url, not the title, goes into the box for a chosen row.
                return ((HistoryRecord) resultValue).getUrl();
            }
        };
    }
}
