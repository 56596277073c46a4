package com.tapdaq.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tapdaq.sdk.CreativeType;
import com.tapdaq.sdk.TMNativeAd;
import com.tapdaq.sdk.listeners.TMAdListener;
import com.tapdaq.sdk.model.TMAdSize;

public interface TMAdapter
{
    int getID();

    String getName();

    String[] getPlacements();

    boolean canDisplayInterstitial(Context context);

    boolean canDisplayVideo(Context context);

    boolean canDisplayRewardedVideo(Context context);

    boolean isBannerAvailable(Context context, TMAdSize size);

    void loadInterstitial(Activity activity, String adUnit, String placement, TMAdListener listener);

    void loadVideo(Activity activity, String adUnit, String placement, TMAdListener listener);

    void loadRewardedVideo(Activity activity, String adUnit, String placement, TMAdListener listener);

    void showInterstitial(Activity activity, String placement, TMAdListener listener);

    void showVideo(Activity activity, String placement, TMAdListener listener);

    void showRewardedVideo(Activity activity, String placement, TMAdListener listener);

    /// The banner view of that size, or null when there is none
    View loadBanner(Activity activity, TMAdSize size, TMAdListener listener);

    /// A native advert of that type for the placement, or null when there is none
    TMNativeAd getNativeAdvert(Context context, CreativeType creativeType, String placement);
}
