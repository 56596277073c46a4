/*
 * Shows log lines as plain one-line list rows and keeps the same list it hands to ArrayAdapter, so
 * getItems exposes the backing data for callers to change before calling notifyDataSetChanged.
 */
package com.tapdaq.sdk.debug;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/// The log lines, newest first
public class TMDebugAdapater
    extends ArrayAdapter<String>
{
    private final List<String> mItems;

    public TMDebugAdapater(Context context, List<String> items)
    {
        super(context, android.R.layout.simple_list_item_1, items);
        mItems = items;
    }

    public List<String> getItems()
    {
        return mItems;
    }
}
