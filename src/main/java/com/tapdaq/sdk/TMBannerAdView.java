/*
 * Hosts one banner at a time. The three-argument load asks TMService for its adapters, picks the
 * first that reports a banner of the requested size, gets the view from it and swaps that view in,
 * converting the size from dp to pixels. When no adapter qualifies, the listener gets a NO_ADAPTER
 * failure. destroy only clears the hosted view.
 */
package com.tapdaq.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.tapdaq.sdk.adnetworks.TMService;
import com.tapdaq.sdk.common.TMAdError;
import com.tapdaq.sdk.common.TMAdapter;
import com.tapdaq.sdk.listeners.TMAdListener;
import com.tapdaq.sdk.model.TMAdSize;

public class TMBannerAdView
    extends RelativeLayout
{
    public TMBannerAdView(Context context)
    {
        super(context);
    }

    public void load(Activity activity, TMAdSize size, TMAdapter adapter, TMAdListener listener)
    {
        View banner = adapter.loadBanner(activity, size, listener);

        // A null view leaves any banner already shown in place.
        if (banner != null)
        {
            float density = getResources().getDisplayMetrics().density;
            // Sizes are in dp, so at density 2.0 STANDARD's 320x50 becomes 640x100 pixels, while
            // SMART's width of -1 fills the parent instead.
            int width = size.width < 0 ? LayoutParams.MATCH_PARENT : Math.round(size.width * density);

            removeAllViews();
            addView(banner, new LayoutParams(width, Math.round(size.height * density)));
        }
    }

    public void load(Activity activity, TMAdSize size, TMAdListener listener)
    {
        // Adapters are tried in the order ServiceLoader found them, and the first available one
        // wins.
        for (TMAdapter adapter : TMService.getInstance().getAllAdapters())
        {
            if (adapter.isBannerAvailable(activity, size))
            {
                load(activity, size, adapter, listener);
                return;
            }
        }

        listener.didFailToLoad(new TMAdError(Tapdaq.NO_ADAPTER, "No adapter available for banner: " + size.name));
    }

    public void destroy(Context context)
    {
        removeAllViews();
    }
}
