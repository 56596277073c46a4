/*
 * Routes ad requests from the app to network adapters taken from TMService's shared list.
 * Interstitial, video and rewarded video calls pick the first adapter that can show that kind and
 * lists the placement, then pass the load or show on to it; if none does, the listener gets error
 * 100 at once. Native adverts are fetched from the first adapter that returns one and kept in a
 * map until taken, so load, then isNativeAdvertReady, then getNativeAdvert is the expected order.
 * One instance serves the whole process, so kept adverts outlive any single screen.
 */
package com.tapdaq.sdk;

import android.app.Activity;
import android.content.Context;

import com.tapdaq.sdk.adnetworks.TMService;
import com.tapdaq.sdk.common.TMAdError;
import com.tapdaq.sdk.common.TMAdapter;
import com.tapdaq.sdk.listeners.TMAdListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Tapdaq
{
    /**
     * Kinds passed to getAdapter to choose which canDisplay check applies; any other value matches
     * no adapter.
     */
    static final int INTERSTITIAL = 1;
    static final int VIDEO = 2;
    static final int REWARDED_VIDEO = 3;
    /**
     * Error code given to listeners whenever no adapter or no kept native advert is found.
     */
    static final int NO_ADAPTER = 100;

    /**
     * Created lazily by getInstance and never reset, so mNativeAdverts is shared by every caller
     * for the life of the process.
     */
    private static Tapdaq mInstance;
    private final TapdaqConfig mConfig = new TapdaqConfig();
    /**
     * Keyed by nativeKey; at most one advert per creative type and placement, and a later load
     * replaces an earlier one.
     */
    private final Map<String, TMNativeAd> mNativeAdverts = new HashMap<String, TMNativeAd>();

    /**
     * Synchronized so two threads calling first at the same time cannot create two instances.
     */
    public static synchronized Tapdaq getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new Tapdaq();
        }
        return mInstance;
    }

    /**
     * The context is not used; every call returns the same config object.
     */
    public TapdaqConfig config(Context context)
    {
        return mConfig;
    }

    /// The first adapter that can display that kind of ad and serves the placement
    private TMAdapter getAdapter(Context context, int displayType, String placement, TMAdListener listener)
    {
        // Adapters are tried in list order and the first that fits wins, so reordering or
        // inserting into TMService's list changes which network serves a request.
        for (TMAdapter adapter : TMService.getInstance().getAllAdapters())
        {
            // Only the check for the requested kind is made; the other two are short-circuited
            // away.
            boolean canDisplay = (displayType == INTERSTITIAL && adapter.canDisplayInterstitial(context))
                || (displayType == VIDEO && adapter.canDisplayVideo(context))
                || (displayType == REWARDED_VIDEO && adapter.canDisplayRewardedVideo(context));

            // Matching uses equals on the placement array, so a null placement matches only if an
            // adapter lists null; with a null placement the listener is told "No adapter available
            // for placement: null".
            if (canDisplay && Arrays.asList(adapter.getPlacements()).contains(placement))
            {
                return adapter;
            }
        }

        // Failure is reported here, before the caller sees null, so callers just skip the call and
        // must not report again.
        listener.didFailToLoad(new TMAdError(NO_ADAPTER, "No adapter available for placement: " + placement));
        return null;
    }

    public void loadInterstitial(Activity activity, String placement, TMAdListener listener)
    {
        TMAdapter adapter = getAdapter(activity, INTERSTITIAL, placement, listener);
        if (adapter != null)
        {
            // The ad unit is always passed as an empty string; adapters choose what to load by
            // placement.
            adapter.loadInterstitial(activity, "", placement, listener);
        }
    }

    public void loadVideo(Activity activity, String placement, TMAdListener listener)
    {
        TMAdapter adapter = getAdapter(activity, VIDEO, placement, listener);
        if (adapter != null)
        {
            adapter.loadVideo(activity, "", placement, listener);
        }
    }

    public void loadRewardedVideo(Activity activity, String placement, TMAdListener listener)
    {
        TMAdapter adapter = getAdapter(activity, REWARDED_VIDEO, placement, listener);
        if (adapter != null)
        {
            adapter.loadRewardedVideo(activity, "", placement, listener);
        }
    }

    public void showInterstitial(Activity activity, String placement, TMAdListener listener)
    {
        // Show runs the same selection again instead of remembering which adapter loaded, so it
        // reaches the loading adapter only while the list and that adapter's answers stay the
        // same.
        TMAdapter adapter = getAdapter(activity, INTERSTITIAL, placement, listener);
        if (adapter != null)
        {
            adapter.showInterstitial(activity, placement, listener);
        }
    }

    public void showVideo(Activity activity, String placement, TMAdListener listener)
    {
        TMAdapter adapter = getAdapter(activity, VIDEO, placement, listener);
        if (adapter != null)
        {
            adapter.showVideo(activity, placement, listener);
        }
    }

    public void showRewardedVideo(Activity activity, String placement, TMAdListener listener)
    {
        TMAdapter adapter = getAdapter(activity, REWARDED_VIDEO, placement, listener);
        if (adapter != null)
        {
            adapter.showRewardedVideo(activity, placement, listener);
        }
    }

    /// Native adverts are kept by creative type and placement
    private String nativeKey(CreativeType creativeType, String placement)
    {
        // For example SQUARE_SMALL at "default" gives "SQUARE_SMALL:default"; a null placement
        // gives "SQUARE_SMALL:null".
        return creativeType + ":" + placement;
    }

    public void loadNativeAdvert(Context context, CreativeType creativeType, String placement, TMAdListener listener)
    {
        for (TMAdapter adapter : TMService.getInstance().getAllAdapters())
        {
            // An adapter returns null when it has nothing for that type and placement, and the
            // next one is asked.
            TMNativeAd ad = adapter.getNativeAdvert(context, creativeType, placement);
            if (ad != null)
            {
                mNativeAdverts.put(nativeKey(creativeType, placement), ad);
                listener.didLoad();
                // Return keeps the failure below from also being reported once an advert is kept.
                return;
            }
        }

        listener.didFailToLoad(new TMAdError(NO_ADAPTER, "No native advert " + creativeType + " for placement: " + placement));
    }

    public boolean isNativeAdvertReady(Context context, CreativeType creativeType, String placement)
    {
        // Looks only at kept adverts and asks no adapter, so it is true between a successful load
        // and the next getNativeAdvert.
        return mNativeAdverts.containsKey(nativeKey(creativeType, placement));
    }

    /// Hands the kept advert over once
    public TMNativeAd getNativeAdvert(Context context, CreativeType creativeType, String placement, TMAdListener listener)
    {
        // remove makes the hand-over one-shot: a second call for the same key gets null and the
        // listener is told error 100 until the advert is loaded again.
        TMNativeAd ad = mNativeAdverts.remove(nativeKey(creativeType, placement));
        if (ad == null)
        {
            listener.didFailToLoad(new TMAdError(NO_ADAPTER, "No native advert " + creativeType + " loaded for placement: " + placement));
        }
        return ad;
    }
}
