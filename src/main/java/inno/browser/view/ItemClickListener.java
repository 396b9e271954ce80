/*
 * Callback for a clicked item, given the clicked view and that item's data.
 */
package inno.browser.view;

import android.view.View;

public interface ItemClickListener<T> {
    void onItemClick(View view, T data);
}
