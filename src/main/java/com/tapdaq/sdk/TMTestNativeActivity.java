/*
 * Rebuilds a native advert from the JSON string in its launching intent using Gson, then shows its
 * title above its text in a vertical layout built in code without a layout resource.
 */
package com.tapdaq.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

/// Shows the native advert handed over in the extra "Ad"
public class TMTestNativeActivity
    extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The extra must hold TMNativeAd's fields as Gson serialises them, because Gson fills
        // fields by name.
        TMNativeAd ad = new Gson().fromJson(getIntent().getStringExtra("Ad"), TMNativeAd.class);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(this);
        title.setText(ad.getTitle());
        // The size is in sp, setTextSize's default unit, so the title stands out above the body
        // text.
        title.setTextSize(20);
        layout.addView(title);

        TextView text = new TextView(this);
        text.setText(ad.getText());
        layout.addView(text);

        setContentView(layout);
    }
}
