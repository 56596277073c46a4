/*
 * Lists the ad network adapters on a debug screen, one text row per adapter showing its name, with
 * all rows sharing one click listener.
 */
package com.tapdaq.sdk.debug;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tapdaq.sdk.common.TMAdapter;

import java.util.List;

/// A row per network
public class TMServiceAdapter
    extends ArrayAdapter<TMAdapter>
{
    private final View.OnClickListener mListener;

    public TMServiceAdapter(Context context, List<TMAdapter> adapters, View.OnClickListener listener)
    {
        super(context, android.R.layout.simple_list_item_1, adapters);
        mListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The cast holds because simple_list_item_1's root is a TextView; super.getView also
        // reuses convertView.
        TextView view = (TextView) super.getView(position, convertView, parent);
        // Replaces the toString text that ArrayAdapter would show with the adapter's name.
        view.setText(getItem(position).getName());
        view.setOnClickListener(mListener);
        return view;
    }
}
