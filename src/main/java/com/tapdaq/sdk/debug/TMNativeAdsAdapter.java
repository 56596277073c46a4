/*
 * Backs a debug list of creative types. Each row pairs a button named after the type with a label
 * giving the placement that takes it and whether the SDK reports an advert ready there. Rows are
 * built fresh on every getView call without reusing convertView, and all buttons share one click
 * listener.
 */
package com.tapdaq.sdk.debug;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapdaq.sdk.CreativeType;
import com.tapdaq.sdk.Tapdaq;
import com.tapdaq.sdk.ads.TapdaqPlacement;

import java.util.List;
import java.util.Locale;

/// A row per creative type: a button to load or show it, and whether an advert is ready
public class TMNativeAdsAdapter
    extends ArrayAdapter<CreativeType>
{
    private final List<TapdaqPlacement> mPlacements;
    private final View.OnClickListener mListener;

    public TMNativeAdsAdapter(Context context, List<CreativeType> creativeTypes, List<TapdaqPlacement> placements, View.OnClickListener listener)
    {
        super(context, 0, creativeTypes);
        mPlacements = placements;
        mListener = listener;
    }

    /// The tag of the first registered placement that takes the creative type
    public String getPlacement(String typeName)
    {
        // The match ignores case on the enum name, so a button's text can be passed back here;
        // with TapdaqConfig's placements, "square_small" yields "default". When nothing matches,
        // the result is null.
        for (TapdaqPlacement placement : mPlacements)
        {
            for (CreativeType creativeType : placement.getCreativeTypes())
            {
                if (creativeType.toString().equalsIgnoreCase(typeName))
                {
                    return placement.getTag();
                }
            }
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        CreativeType creativeType = getItem(position);
        String placement = getPlacement(creativeType.toString());
        // Readiness is queried each time a row is drawn, so the label shows the state as of the
        // last redraw.
        boolean ready = Tapdaq.getInstance().isNativeAdvertReady(getContext(), creativeType, placement);

        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);

        Button button = new Button(getContext());
        button.setText(creativeType.toString());
        // Every button shares mListener, which can tell rows apart by the button's text, the
        // creative type's name.
        button.setOnClickListener(mListener);
        row.addView(button);

        TextView label = new TextView(getContext());
        // A null placement prints as "null", because %s formats null that way.
        label.setText(String.format(Locale.ENGLISH, "Placement: %s - %s", placement, ready ? "Ready" : "Not ready"));
        row.addView(label);

        return row;
    }
}
