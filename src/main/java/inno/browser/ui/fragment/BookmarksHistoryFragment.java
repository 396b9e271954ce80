/*
 * Shows either the saved bookmarks or the browsing history in a RecyclerView, based on a type flag
 * passed in the arguments. Records are read from RecordDatabase into a list that backs a
 * RecordAdapter. Long-pressing an item opens a menu to open, copy, share, edit or delete it.
 * Edits, deletes and the clear-all dialog write to the database and then refresh the adapter or
 * reload the list, and an empty-state view is shown when no records remain. Results and refresh
 * flags go back to the host, which must be a BookmarkActivity.
 */
package inno.browser.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelix.browser.View.TextListAdapter;
import com.sylelix.browser.View.ToastUtils;
import com.sylelix.browser.database.HistoryRecord;
import com.sylelix.browser.database.RecordDatabase;
import com.sylelix.browser.utils.DataCleaner;
import com.sylelix.browser.utils.DbChangeNotifier;

import inno.browser.ui.BookmarkActivity;
import inno.browser.ui.adapter.RecordAdapter;
import inno.browser.util.CommonUtils;
import inno.video.downloader.videodownloader.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BookmarksHistoryFragment extends Fragment {
    private RecyclerView recyclerView;
    private RecordAdapter adapter;
    private View emptyView;

    // 256: bookmarks, 257: history
    private int listType = 256;

    /**
     * The type is stored under "flag" and read back in onViewCreated, where a missing value
     * defaults to bookmarks.
     */
    public static BookmarksHistoryFragment newInstance(final int type) {
        BookmarksHistoryFragment f = new BookmarksHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("flag", type);
        f.setArguments(bundle);
        return f;
    }

    private void reloadData() {
        final Context context = this.getContext();

        RecordDatabase database = new RecordDatabase(context);
        // The database is opened read-only for loading and closed before the adapter is built, so
        // each reload is a fresh query.
        database.setWritable(false);
        List<HistoryRecord> historys;
        if (this.listType == 256) {
            historys = database.getBookmarks();
            // Only bookmarks are sorted, ordered by the title's compareTo. History keeps the order
            // the database returns.
            Collections.sort(historys, new Comparator<HistoryRecord>() {
                @Override
                public int compare(HistoryRecord f1, HistoryRecord f2) {
                    return f1.getTitle().compareTo(f2.getTitle());
                }
            });
        } else if (this.listType == 257) {
            historys = database.getHistory();
        } else {
            historys = new ArrayList<>();
        }
        database.close();

        adapter = new RecordAdapter(context, R.layout.record_item, historys);
        // The listener captures this list, so menu actions index into the same list that was
        // handed to the adapter.
        final List<HistoryRecord> recordList = historys;
        adapter.setListener(new RecordAdapter.RecordActionListener() {
            @Override
            public void onItemLongClick(int position, HistoryRecord record) {
                showItemMenu(recordList, position);
            }

            @Override
            public void onItemClick(HistoryRecord record) {
                getBookmarkActivity().finishWithResult(record.getUrl(), false);
            }
        });
        recyclerView.setAdapter(adapter);

        // The empty view is only toggled here, on delete and on reload, so its visibility follows
        // the last of these calls.
        updateEmptyView(adapter, emptyView);

    }

    /**
     * shows the emptyView when the specified adapter has no items, hides it otherwise
     */
    private void updateEmptyView(final RecyclerView.Adapter adapter, final View emptyView) {
        if (emptyView == null) {
            return;
        }
        (emptyView).setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void showItemMenu(final List<HistoryRecord> records, final int position) {
        final Context context = this.getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        FrameLayout frameLayout = (FrameLayout) this.getLayoutInflater().inflate(R.layout.dialog_list, null, false);
        builder.setView(frameLayout);

        final String[] menuItems = this.getResources().getStringArray(R.array.list_menu);
        // Copied into an ArrayList because the fixed-size list from Arrays.asList would throw on
        // remove.
        final List<String> items = new ArrayList<>();
        items.addAll(Arrays.asList(menuItems));
        if (this.listType != 256) {
            // Outside the bookmarks list, the entry at index 3 (edit) is removed. The code then
            // needs at least five menu strings, since it reads up to menuItems[4].
            items.remove(menuItems[3]);
        }

        ListView listView = (ListView) frameLayout.findViewById(R.id.dialog_list);
        TextListAdapter itemAdapter = new TextListAdapter(context, R.layout.dialog_text_item, items);
        listView.setAdapter(itemAdapter);
        itemAdapter.notifyDataSetChanged();

        final AlertDialog dialog = builder.create();
        dialog.show();

        final HistoryRecord record = records.get(position);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                String str = items.get(itemPosition);
                // Matching is by text, not position, because removing an entry shifts positions.
                // In history, a tap at position 3 yields menuItems[4], so it runs the delete
                // branch.
                if (str.equals(menuItems[0])) {
                    getBookmarkActivity().finishWithResult(record.getUrl(), true);
                } else if (str.equals(menuItems[1])) {
                    DataCleaner.copyUrl(context, record.getUrl());
                } else if (str.equals(menuItems[2])) {
                    DbChangeNotifier.share(context, record.getTitle(), record.getUrl());
                } else if (str.equals(menuItems[3])) {
                    showEditDialog(records, position);
                } else if (str.equals(menuItems[4])) {
                    RecordDatabase database = new RecordDatabase(context);
                    database.setWritable(true);
                    if (listType == 256) {
                        database.deleteBookmark(record);
                    } else if (listType == 257) {
                        database.deleteHistory(record);
                    }
                    database.close();
                    // The record is removed by position after the database delete, so the visible
                    // list matches the table without a full reload.
                    records.remove(position);
                    adapter.notifyDataSetChanged();
                    updateEmptyView(adapter, emptyView);

                    // Both flags tell the host activity that stored records changed.
                    BookmarksHistoryFragment.this.getBookmarkActivity().setUpdateAutoComplete(true);
                    BookmarksHistoryFragment.this.getBookmarkActivity().setUpdateBookmark(true);

                    ToastUtils.show(context, R.string.toast_delete_successful);
                }
                dialog.hide();
                dialog.dismiss();
            }
        });
    }

    private BookmarkActivity getBookmarkActivity() {
        FragmentActivity act = this.getActivity();
        if (!(act instanceof BookmarkActivity)) {
            // Clicks and menu actions depend on the host's methods, so any other host fails here
            // with a RuntimeException.
            throw new RuntimeException("Parent activity is not BookmarkActivity.");
        }
        return (BookmarkActivity) act;
    }

    private void showEditDialog(final List<HistoryRecord> records, final int position) {
        final Context context = this.getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        FrameLayout frameLayout = (FrameLayout) this.getLayoutInflater().inflate(R.layout.dialog_edit, null, false);
        builder.setView(frameLayout);

        final AlertDialog dialog = builder.create();
        dialog.show();

        final HistoryRecord record = records.get(position);
        final EditText editText = (EditText) frameLayout.findViewById(R.id.dialog_edit);
        editText.setHint(R.string.dialog_title_hint);
        editText.setText(record.getTitle());
        // The title is prefilled and the cursor placed at its end, so the user can edit it
        // directly.
        editText.setSelection(record.getTitle().length());

        CommonUtils.showKeyboard(context, editText);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled; other editor actions fall through to default
                // handling.
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                String title = editText.getText().toString().trim();
                if (title.isEmpty()) {
                    ToastUtils.show(context, R.string.toast_input_empty);
                    // A blank or whitespace-only title shows a toast and consumes the action,
                    // leaving the dialog open and the record unchanged.
                    return true;
                }
                RecordDatabase database = new RecordDatabase(context);
                database.setWritable(true);
                record.setTitle(title);
                // Always written as a bookmark, since the edit entry only appears in the bookmarks
                // list.
                database.updateBookmark(record);
                database.close();

                adapter.notifyDataSetChanged();
                CommonUtils.hideKeyboard(context, editText);

                // The dialog is dismissed 5 ms later on the current thread's looper, just after
                // the keyboard hide is requested.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.hide();
                        dialog.dismiss();
                    }
                }, 5);
                return false;
            }
        });
    }

    /**
     * Public so the host can trigger it. isHistory picks the dialog title and the table to wipe,
     * but the reload afterwards follows this fragment's own listType.
     */
    public void showClearDialog(final boolean isHistory) {
        final Context context = this.getContext();
        String title = this.getString(isHistory ? R.string.clear_title_history : R.string.clear_title_bookmarks);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(R.string.you_can_not_undo_this_operation)
                .setPositiveButton(R.string.clear, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        RecordDatabase recordDatabase;
                        if (isHistory) {
                            recordDatabase = new RecordDatabase(context);
                            recordDatabase.setWritable(true);
                            recordDatabase.clearHistory();
                        } else {
                            recordDatabase = new RecordDatabase(context);
                            recordDatabase.setWritable(true);
                            recordDatabase.clearBookmarks();
                        }
                        recordDatabase.close();
                        // The whole adapter is rebuilt from the database, which also updates the
                        // empty view.
                        BookmarksHistoryFragment.this.reloadData();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_bookmark_, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FrameLayout frameRoot = (FrameLayout) view.findViewById(R.id.layout_root);

        // A missing "flag" argument defaults to bookmarks. getArguments must be non-null, which
        // newInstance guarantees.
        this.listType = this.getArguments().getInt("flag", 256);
        final Context context = this.getContext();
        emptyView = null;
        if (this.listType == 256) {
            // Only types 256 and 257 get an empty view. For any other type emptyView stays null,
            // and updateEmptyView returns early.
            emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_bookmarks, null);
        } else if (this.listType == 257) {
            emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_historys, null);
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.record_list);
        if (emptyView != null) {
            // Added after the existing children of the FrameLayout, so it is drawn above the list
            // when visible.
            frameRoot.addView(emptyView);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The layout manager is set first, so the adapter assigned in reloadData can lay out right
        // away.
        this.reloadData();
    }
}
