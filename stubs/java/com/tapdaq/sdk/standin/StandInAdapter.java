/*
 * Stand-in for an ad network. The networks' SDKs and ad servers are not part
 * of this project: this plain adapter, registered for ServiceLoader, plays
 * network 0 so that the debug screen has a network to try. It keeps what was
 * loaded and gives the callbacks a network gives, and shows no real advert.
 */
package com.tapdaq.sdk.standin;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tapdaq.sdk.CreativeType;
import com.tapdaq.sdk.TMNativeAd;
import com.tapdaq.sdk.adnetworks.TMMediationNetworks;
import com.tapdaq.sdk.common.TMAdError;
import com.tapdaq.sdk.common.TMAdapter;
import com.tapdaq.sdk.listeners.TMAdListener;
import com.tapdaq.sdk.model.TMAdSize;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class StandInAdapter
    implements TMAdapter
{
    private static final String[] PLACEMENTS = { "default", "main_menu" };
    private static final int NO_FILL = 20;
    private static final int NOT_LOADED = 21;
    private static final String INTERSTITIAL = "Interstitial";
    private static final String VIDEO = "Video";
    private static final String REWARDED_VIDEO = "Rewarded Video";

    private final Set<String> mLoaded = new HashSet<String>();

    private boolean serves(String placement)
    {
        return Arrays.asList(PLACEMENTS).contains(placement);
    }

    private void load(String kind, String placement, TMAdListener listener)
    {
        if (serves(placement))
        {
            mLoaded.add(kind + ":" + placement);
            listener.didLoad();
        }
        else
        {
            listener.didFailToLoad(new TMAdError(NO_FILL, "No fill for " + kind + " at placement: " + placement));
        }
    }

    private void show(String kind, String placement, TMAdListener listener)
    {
        if (!mLoaded.remove(kind + ":" + placement))
        {
            listener.didFailToLoad(new TMAdError(NOT_LOADED, kind + " not loaded for placement: " + placement));
            return;
        }

        listener.willDisplay();
        listener.didDisplay();
        if (!kind.equals(INTERSTITIAL))
        {
            listener.didComplete();
        }
        if (kind.equals(REWARDED_VIDEO))
        {
            listener.didVerify(placement, "Coins", 10.0);
        }
        listener.didClose();
    }

    @Override
    public int getID()
    {
        return 0;
    }

    @Override
    public String getName()
    {
        return TMMediationNetworks.getName(getID());
    }

    @Override
    public String[] getPlacements()
    {
        return PLACEMENTS.clone();
    }

    @Override
    public boolean canDisplayInterstitial(Context context)
    {
        return true;
    }

    @Override
    public boolean canDisplayVideo(Context context)
    {
        return true;
    }

    @Override
    public boolean canDisplayRewardedVideo(Context context)
    {
        return true;
    }

    @Override
    public boolean isBannerAvailable(Context context, TMAdSize size)
    {
        return true;
    }

    @Override
    public void loadInterstitial(Activity activity, String adUnit, String placement, TMAdListener listener)
    {
        load(INTERSTITIAL, placement, listener);
    }

    @Override
    public void loadVideo(Activity activity, String adUnit, String placement, TMAdListener listener)
    {
        load(VIDEO, placement, listener);
    }

    @Override
    public void loadRewardedVideo(Activity activity, String adUnit, String placement, TMAdListener listener)
    {
        load(REWARDED_VIDEO, placement, listener);
    }

    @Override
    public void showInterstitial(Activity activity, String placement, TMAdListener listener)
    {
        show(INTERSTITIAL, placement, listener);
    }

    @Override
    public void showVideo(Activity activity, String placement, TMAdListener listener)
    {
        show(VIDEO, placement, listener);
    }

    @Override
    public void showRewardedVideo(Activity activity, String placement, TMAdListener listener)
    {
        show(REWARDED_VIDEO, placement, listener);
    }

    /**
     * Every size gives the same bare View and an immediate didLoad; the size is ignored, and no
     * advert is fetched or drawn.
     */
    @Override
    public View loadBanner(Activity activity, TMAdSize size, TMAdListener listener)
    {
        listener.didLoad();
        return new View(activity);
    }

    @Override
    public TMNativeAd getNativeAdvert(Context context, CreativeType creativeType, String placement)
    {
        if (!serves(placement))
        {
            return null;
        }
        return new TMNativeAd(creativeType, placement, getName() + " " + creativeType, "Stand-in advert of " + getName() + " for " + creativeType + " at placement " + placement);
    }
}
