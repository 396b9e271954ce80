package com.sylelix.browser.View;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * A list of strings, one TextView row each.
 */
public class TextListAdapter extends ArrayAdapter<String> {

    public TextListAdapter(Context context, int layoutRes, List<String> list) {
        super(context, layoutRes, list);
    }
}
