/*
 * Takes its id and name from a TMEmptyService, whose id indexes TMMediationNetworks. Every
 * availability check returns false, so TMBannerAdView's search for an adapter passes it over.
 * Every load or show call reports a failure straight away through the listener. Native adverts
 * come back null with no callback.
 */
package com.tapdaq.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tapdaq.sdk.CreativeType;
import com.tapdaq.sdk.TMNativeAd;
import com.tapdaq.sdk.listeners.TMAdListener;
import com.tapdaq.sdk.model.TMAdSize;

/// The adapter of a network whose SDK is not in the app: it serves nothing
public class TMServiceAdapter
    implements TMAdapter
{
    /**
     * The error code for every failure this class reports.
     */
    private static final int NOT_INTEGRATED = 1;

    private final TMEmptyService mService;

    public TMServiceAdapter(Context context, TMEmptyService service)
    {
        mService = service;
    }

    private void notIntegrated(TMAdListener listener)
    {
        // Fires synchronously on the caller's thread, so the listener must be non-null; for id 1
        // the message reads "AdMob is not integrated".
        listener.didFailToLoad(new TMAdError(NOT_INTEGRATED, getName() + " is not integrated"));
    }

    @Override
    public int getID()
    {
        return mService.getID();
    }

    @Override
    public String getName()
    {
        return mService.getName();
    }

    @Override
    public String[] getPlacements()
    {
        // Returns an empty array rather than null, so callers can loop over it.
        return new String[0];
    }

    @Override
    public boolean canDisplayInterstitial(Context context)
    {
        return false;
    }

    @Override
    public boolean canDisplayVideo(Context context)
    {
        return false;
    }

    @Override
    public boolean canDisplayRewardedVideo(Context context)
    {
        return false;
    }

    @Override
    public boolean isBannerAvailable(Context context, TMAdSize size)
    {
        return false;
    }

    @Override
    public void loadInterstitial(Activity activity, String adUnit, String placement, TMAdListener listener)
    {
        notIntegrated(listener);
    }

    @Override
    public void loadVideo(Activity activity, String adUnit, String placement, TMAdListener listener)
    {
        notIntegrated(listener);
    }

    @Override
    public void loadRewardedVideo(Activity activity, String adUnit, String placement, TMAdListener listener)
    {
        notIntegrated(listener);
    }

    @Override
    public void showInterstitial(Activity activity, String placement, TMAdListener listener)
    {
        notIntegrated(listener);
    }

    @Override
    public void showVideo(Activity activity, String placement, TMAdListener listener)
    {
        notIntegrated(listener);
    }

    @Override
    public void showRewardedVideo(Activity activity, String placement, TMAdListener listener)
    {
        notIntegrated(listener);
    }

    @Override
    public View loadBanner(Activity activity, TMAdSize size, TMAdListener listener)
    {
        notIntegrated(listener);
        // Fails first and then returns null, so TMBannerAdView.load keeps whatever banner it
        // already shows.
        return null;
    }

    @Override
    public TMNativeAd getNativeAdvert(Context context, CreativeType creativeType, String placement)
    {
        // Unlike the load methods, this notifies no listener; the null alone signals that there is
        // no advert.
        return null;
    }
}
