/*
 * Builds a debug screen entirely in code for loading and showing ads. The screen has a list of
 * mediation adapters, a panel of load and show buttons with placement spinners and a banner area,
 * and a native-ad panel. Choosing Mediate opens the panel with no selected adapter, so each button
 * goes through the Tapdaq singleton with the placement picked in that format's spinner. Choosing
 * an adapter row sends the same buttons straight to that adapter with the placement "default".
 * Every ad callback reaches the inner AdListener, which adds a line to the log list through log(),
 * posted to the main thread. Panels open and close by toggling visibility on overlapping layouts,
 * and onSaveInstanceState and restoreActivity carry the open panel, the adapter name and the log
 * lines across recreation.
 */
package com.tapdaq.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tapdaq.sdk.adnetworks.TMMediationNetworks;
import com.tapdaq.sdk.adnetworks.TMService;
import com.tapdaq.sdk.ads.TapdaqPlacement;
import com.tapdaq.sdk.common.TMAdError;
import com.tapdaq.sdk.common.TMAdapter;
import com.tapdaq.sdk.common.TMBannerAdSizes;
import com.tapdaq.sdk.common.TMEmptyService;
import com.tapdaq.sdk.debug.TMDebugAdapater;
import com.tapdaq.sdk.debug.TMNativeAdsAdapter;
import com.tapdaq.sdk.debug.TMServiceAdapter;
import com.tapdaq.sdk.helpers.TLog;
import com.tapdaq.sdk.helpers.Utils;
import com.tapdaq.sdk.listeners.TMAdListener;
import com.tapdaq.sdk.model.TMAdSize;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The Activity keeps its state in its view fields and in mSelectedAdapter. Every handler is an
 * inner class, so each one reads that shared state directly instead of receiving it as arguments.
 */
public class TMTestActivity
    extends Activity
{
    /**
     * Backs the log list. log() inserts into it and onSaveInstanceState serialises its items, so
     * it must exist before either of them runs; onCreate creates it before calling
     * restoreActivity.
     */
    private TMDebugAdapater mDebugAdapter;
    private ListView mDebugListView;
    private RelativeLayout mAdapterLayout;
    private Button mMediateBtn;
    private Button mNativeBtn;
    private Button mLoadInterstitialBtn;
    private Button mLoadVideoBtn;
    private Button mShowInterstitialBtn;
    private Button mShowVideoBtn;
    private Button mShowRewardedVideoBtn;
    private Button mShowBannerBtn;
    private Spinner mSpinner;
    private Button mClearBannerBtn;
    /**
     * A single banner view is reused for every banner. Clear destroys its current ad, and the
     * Banner button loads a new ad into this same view.
     */
    private TMBannerAdView mBanner;
    private Button mLoadRewardedVideoBtn;
    private ListView mServiceListView;
    private TMServiceAdapter mServiceAdapter;
    /**
     * Holds every row of the service list in the list's own order, so a row position from
     * OnClickAdapter indexes straight into it. It also holds placeholder adapters for networks
     * that have no adapter of their own.
     */
    private List<TMAdapter> mAdapters;
    /**
     * The adapter the panel is bound to. Null means the "All" mode, where every button goes
     * through the Tapdaq singleton instead of a single adapter.
     */
    private TMAdapter mSelectedAdapter;
    private RelativeLayout mNativeLayout;
    /**
     * Stays null until the native panel is first opened, which is why AdListener.didLoad checks it
     * before refreshing.
     */
    private TMNativeAdsAdapter mNativeAdapter;
    private ListView mNativeListView;
    /**
     * Each of these three spinners lists the placements for one format. onCreate fills them from
     * getPlacements, and only the "All" path reads them.
     */
    private Spinner mStaticInterstitialSpinner;
    private Spinner mVideoInterstitialSpinner;
    private Spinner mRewardedIntersitialSpinner;
    /**
     * Created hidden; this class never gives it an adapter or makes it visible.
     */
    private Spinner mBannerSpinner;


    /// Private
    private View createLayout()
    {
        // Root container. A RelativeLayout draws later children above earlier ones, which lets the
        // adapter and native panels cover the service list when they are visible.
        RelativeLayout layout = new RelativeLayout(this);

        LinearLayout topLayout = new LinearLayout(this);
        topLayout.setId(Utils.generateViewId());
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams topBtnsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Both top buttons share this weight of 0.5, so they split the row equally.
        topBtnsParams.weight = 0.5f;

        mMediateBtn = new Button(this);
        mMediateBtn.setText("Mediate");
        topLayout.addView(mMediateBtn, topBtnsParams);

        mNativeBtn = new Button(this);
        mNativeBtn.setText("Native");
        topLayout.addView(mNativeBtn, topBtnsParams);

        layout.addView(topLayout, topLayoutParams);

        mServiceListView = new ListView(this);
        RelativeLayout.LayoutParams serviceListParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The service list fills all the space below the Mediate and Native row.
        serviceListParams.addRule(RelativeLayout.BELOW, topLayout.getId());
        layout.addView(mServiceListView, serviceListParams);

        /// Adapter Layout
        mAdapterLayout = new RelativeLayout(this);
        // The adapter panel fills the whole root and starts hidden until showAdapterView runs. Its
        // white background keeps the list behind it from showing through.
        RelativeLayout.LayoutParams middleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mAdapterLayout.setVisibility(View.GONE);
        mAdapterLayout.setBackgroundColor(Color.WHITE);
        layout.addView(mAdapterLayout, middleLayoutParams);

        // Left column: the three Load buttons are stacked with BELOW rules. Each button gets an id
        // from generateViewId before any later rule refers to it.
        RelativeLayout.LayoutParams interstitialLeftBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        mLoadInterstitialBtn = new Button(this);
        mLoadInterstitialBtn.setId(Utils.generateViewId());
        mLoadInterstitialBtn.setText("Load");
        mAdapterLayout.addView(mLoadInterstitialBtn, interstitialLeftBtnParams);

        mLoadVideoBtn = new Button(this);
        mLoadVideoBtn.setId(Utils.generateViewId());
        mLoadVideoBtn.setText("Load");
        // A fresh params object is needed for each view because the rules are stored on that
        // object; reusing the earlier one would also move the button already added with it.
        interstitialLeftBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        interstitialLeftBtnParams.addRule(RelativeLayout.BELOW, mLoadInterstitialBtn.getId());
        mAdapterLayout.addView(mLoadVideoBtn, interstitialLeftBtnParams);

        mLoadRewardedVideoBtn = new Button(this);
        mLoadRewardedVideoBtn.setId(Utils.generateViewId());
        mLoadRewardedVideoBtn.setText("Load");
        interstitialLeftBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        interstitialLeftBtnParams.addRule(RelativeLayout.BELOW, mLoadVideoBtn.getId());
        mAdapterLayout.addView(mLoadRewardedVideoBtn, interstitialLeftBtnParams);

        // Right column: each Show button sits RIGHT_OF its Load button. The ALIGN_TOP rules keep
        // each Load and Show pair on the same row.
        RelativeLayout.LayoutParams interstitialRightBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        mShowInterstitialBtn = new Button(this);
        mShowInterstitialBtn.setId(Utils.generateViewId());
        mShowInterstitialBtn.setText("Show Interstitial");
        interstitialRightBtnParams.addRule(RelativeLayout.RIGHT_OF, mLoadInterstitialBtn.getId());
        mAdapterLayout.addView(mShowInterstitialBtn, interstitialRightBtnParams);

        mShowVideoBtn = new Button(this);
        mShowVideoBtn.setId(Utils.generateViewId());
        mShowVideoBtn.setText("Show Video Interstitial");
        interstitialRightBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        interstitialRightBtnParams.addRule(RelativeLayout.ALIGN_TOP, mLoadVideoBtn.getId());
        interstitialRightBtnParams.addRule(RelativeLayout.BELOW, mShowInterstitialBtn.getId());
        interstitialRightBtnParams.addRule(RelativeLayout.RIGHT_OF, mLoadVideoBtn.getId());
        mAdapterLayout.addView(mShowVideoBtn, interstitialRightBtnParams);


        mShowRewardedVideoBtn = new Button(this);
        mShowRewardedVideoBtn.setId(Utils.generateViewId());
        mShowRewardedVideoBtn.setText("Show Rewarded");
        interstitialRightBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        interstitialRightBtnParams.addRule(RelativeLayout.ALIGN_TOP, mLoadRewardedVideoBtn.getId());
        interstitialRightBtnParams.addRule(RelativeLayout.BELOW, mShowVideoBtn.getId());
        interstitialRightBtnParams.addRule(RelativeLayout.RIGHT_OF, mLoadRewardedVideoBtn.getId());
        mAdapterLayout.addView(mShowRewardedVideoBtn, interstitialRightBtnParams);


        mShowBannerBtn = new Button(this);
        mShowBannerBtn.setId(Utils.generateViewId());
        mShowBannerBtn.setText("Banner");
        // The banner row sits below Show Rewarded. The size spinner and Clear sit to its right,
        // aligned to the Banner button's top and bottom.
        RelativeLayout.LayoutParams showBannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        showBannerParams.addRule(RelativeLayout.BELOW, mShowRewardedVideoBtn.getId());
        mAdapterLayout.addView(mShowBannerBtn, showBannerParams);

        mSpinner = new Spinner(this);
        mSpinner.setId(Utils.generateViewId());
        RelativeLayout.LayoutParams spinnerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        spinnerParams.addRule(RelativeLayout.BELOW, mShowBannerBtn.getId());
        spinnerParams.addRule(RelativeLayout.ALIGN_TOP, mShowBannerBtn.getId());
        spinnerParams.addRule(RelativeLayout.ALIGN_BOTTOM, mShowBannerBtn.getId());
        spinnerParams.addRule(RelativeLayout.RIGHT_OF, mShowBannerBtn.getId());
        mAdapterLayout.addView(mSpinner, spinnerParams);

        mClearBannerBtn = new Button(this);
        mClearBannerBtn.setText("Clear");
        RelativeLayout.LayoutParams clearBannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        clearBannerParams.addRule(RelativeLayout.RIGHT_OF, mSpinner.getId());
        clearBannerParams.addRule(RelativeLayout.ALIGN_TOP, mShowBannerBtn.getId());
        clearBannerParams.addRule(RelativeLayout.ALIGN_BOTTOM, mShowBannerBtn.getId());
        mAdapterLayout.addView(mClearBannerBtn, clearBannerParams);

        mBanner = new TMBannerAdView(this);
        mBanner.setId(Utils.generateViewId());
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The banner goes under the Banner row, and the Logs label and the log list stack below
        // it. A loaded banner therefore pushes the log list down.
        bannerParams.addRule(RelativeLayout.BELOW, mShowBannerBtn.getId());
        mAdapterLayout.addView(mBanner, bannerParams);

        TextView logsLabel = new TextView(this);
        logsLabel.setId(Utils.generateViewId());
        logsLabel.setText("Logs");
        logsLabel.setTextSize(16);
        RelativeLayout.LayoutParams logsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        logsParams.addRule(RelativeLayout.BELOW, mBanner.getId());
        mAdapterLayout.addView(logsLabel, logsParams);

        mDebugListView = new ListView(this);
        mDebugListView.setId(Utils.generateViewId());
        RelativeLayout.LayoutParams debugListParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        debugListParams.addRule(RelativeLayout.BELOW, logsLabel.getId());
        mAdapterLayout.addView(mDebugListView, debugListParams);

        mStaticInterstitialSpinner = new Spinner(this);
        // Each placement spinner fills the space to the right of its Show button, pinned to that
        // button's top and bottom so it lines up with it.
        RelativeLayout.LayoutParams staticInterstitialSpinerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        staticInterstitialSpinerParams.addRule(RelativeLayout.ALIGN_TOP, mShowInterstitialBtn.getId());
        staticInterstitialSpinerParams.addRule(RelativeLayout.ALIGN_BOTTOM, mShowInterstitialBtn.getId());
        staticInterstitialSpinerParams.addRule(RelativeLayout.RIGHT_OF, mShowInterstitialBtn.getId());
        mAdapterLayout.addView(mStaticInterstitialSpinner, staticInterstitialSpinerParams);

        mVideoInterstitialSpinner = new Spinner(this);
        RelativeLayout.LayoutParams videoInterstitialSpinerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        videoInterstitialSpinerParams.addRule(RelativeLayout.ALIGN_TOP, mShowVideoBtn.getId());
        videoInterstitialSpinerParams.addRule(RelativeLayout.ALIGN_BOTTOM, mShowVideoBtn.getId());
        videoInterstitialSpinerParams.addRule(RelativeLayout.RIGHT_OF, mShowVideoBtn.getId());
        mAdapterLayout.addView(mVideoInterstitialSpinner, videoInterstitialSpinerParams);

        mRewardedIntersitialSpinner = new Spinner(this);
        RelativeLayout.LayoutParams rewardedInterstitialSpinnerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rewardedInterstitialSpinnerParams.addRule(RelativeLayout.ALIGN_TOP, mShowRewardedVideoBtn.getId());
        rewardedInterstitialSpinnerParams.addRule(RelativeLayout.ALIGN_BOTTOM, mShowRewardedVideoBtn.getId());
        rewardedInterstitialSpinnerParams.addRule(RelativeLayout.RIGHT_OF, mShowRewardedVideoBtn.getId());
        mAdapterLayout.addView(mRewardedIntersitialSpinner, rewardedInterstitialSpinnerParams);

        mBannerSpinner = new Spinner(this);
        mBannerSpinner.setVisibility(View.GONE);
        RelativeLayout.LayoutParams bannerSpinnerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        bannerSpinnerParams.addRule(RelativeLayout.ALIGN_TOP, mShowBannerBtn.getId());
        bannerSpinnerParams.addRule(RelativeLayout.ALIGN_BOTTOM, mShowBannerBtn.getId());
        bannerSpinnerParams.addRule(RelativeLayout.RIGHT_OF, mShowBannerBtn.getId());
        mAdapterLayout.addView(mBannerSpinner, bannerSpinnerParams);

        /// Native Layout
        mNativeLayout = new RelativeLayout(this);
        // The native panel is added after the adapter panel, so when visible it is drawn above
        // both the service list and the adapter panel.
        mNativeLayout.setVisibility(View.GONE);
        mNativeLayout.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams nativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.addView(mNativeLayout, nativeLayoutParams);

        mNativeListView = new ListView(this);
        RelativeLayout.LayoutParams nativeListViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mNativeLayout.addView(mNativeListView, nativeListViewParams);

        // By this point every view field has been assigned. onCreate depends on this when it
        // attaches listeners right after setContentView.
        return layout;
    }

    private boolean isActivityAvailable (Context context, Class<?> cls)
    {
        // Resolves an explicit intent for the class through the package manager. If no activity
        // matches, for example because the class is not declared in the manifest, it logs an error
        // and returns false.
        boolean result = true;

        Intent testIntent = new Intent(context, cls);
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(
                testIntent,
                PackageManager.MATCH_DEFAULT_ONLY
        );

        if (list.size() <= 0) {
            TLog.error (String.format(Locale.ENGLISH, "Class %s missing from AndroidManifest.xml", cls.getName()));
            result = false;
        }

        return result;
    }

    private String[] getPlacements(Context context, int displayType)
    {
        // Collects the placement names of every adapter that can show the requested format. Each
        // branch of the chain tests a capability together with the matching displayType, so an
        // adapter adds its placements only for the format that was asked for.
        List<TMAdapter> adapters = TMService.getInstance().getAllAdapters();
        // The HashSet drops duplicates and gives no fixed order. For example, two interstitial
        // adapters with placements {"default","menu"} and {"default"} yield two spinner entries.
        Set<String> placements = new HashSet<String>();

        for (TMAdapter adapter : adapters)
        {
            // Get interstitial placements
            if (adapter.canDisplayInterstitial(context) && displayType == Tapdaq.INTERSTITIAL)
            {
                placements.addAll(Arrays.asList(adapter.getPlacements()));
            }
            // get video placements
            else if (adapter.canDisplayVideo(context) && displayType == Tapdaq.VIDEO)
            {
                placements.addAll(Arrays.asList(adapter.getPlacements()));
            }
            // get rewarded placemenets
            else if (adapter.canDisplayRewardedVideo(context) && displayType == Tapdaq.REWARDED_VIDEO)
            {
                placements.addAll(Arrays.asList(adapter.getPlacements()));
            }
        }

        // If no adapter qualifies, this returns an empty array and the matching spinner shows no
        // items.
        return placements.toArray(new String[placements.size()]);
    }


    /// Listeners
    private class OnClickMediate
        implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Passing null selects the "All" mode, where buttons use the Tapdaq singleton and the
            // placement spinners.
            showAdapterView(null);
        }
    }

    private class OnClickNativeAds
        implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Opens the native panel and builds a new list adapter each time it is tapped.
            showNativeAds();
        }

    }

    private class OnClickLoadInterstitial
        implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Every load and show handler follows the same two paths. With an adapter selected, it
            // calls that adapter directly with the placement "default" and a listener whose auto
            // retry is off. Otherwise it calls the Tapdaq singleton with the placement chosen in
            // that format's spinner.
            if (mSelectedAdapter != null)
            {
                log("Load Interstitial with: " + mSelectedAdapter.getName());

                AdListener listener = new AdListener();
                listener.setAutoRetry(false);
                mSelectedAdapter.loadInterstitial(TMTestActivity.this, "", "default", listener);
            }
            else
            {
                // getSelectedItem returns null when the spinner has no items, and that null is
                // passed on as the placement.
                String placement = (String) mStaticInterstitialSpinner.getSelectedItem();
                Tapdaq.getInstance().loadInterstitial(TMTestActivity.this, placement, new AdListener());
            }

        }
    }

    private class OnClickLoadVideoInterstitial
            implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            if (mSelectedAdapter != null)
            {
                log("Load Video Interstitial with: " + mSelectedAdapter.getName());

                AdListener listener = new AdListener();
                listener.setAutoRetry(false);
                mSelectedAdapter.loadVideo(TMTestActivity.this, "", "default", listener);
            }
            else
            {
                // Reads the same video spinner as the Show Video handler, so Load and Show refer
                // to the same chosen placement.
                String placement = (String) mVideoInterstitialSpinner.getSelectedItem();
                Tapdaq.getInstance().loadVideo(TMTestActivity.this, placement, new AdListener());
            }

        }
    }

    private class OnClickLoadRewardedInterstitial
            implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            if (mSelectedAdapter != null)
            {
                log("Load Rewarded Interstitial with: " + mSelectedAdapter.getName());

                AdListener listener = new AdListener();
                listener.setAutoRetry(false);
                mSelectedAdapter.loadRewardedVideo(TMTestActivity.this, "", "default", listener);
            }
            else
            {
                String placement = (String) mRewardedIntersitialSpinner.getSelectedItem();
                Tapdaq.getInstance().loadRewardedVideo(TMTestActivity.this, placement, new AdListener());
            }

        }
    }

    private class OnClickShowInterstitial
        implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
           if (mSelectedAdapter != null)
            {
                log("Show Interstitial with: " + mSelectedAdapter.getName());

                AdListener listener = new AdListener();
                listener.setAutoRetry(false);
                // Passes the same "default" placement that the Load Interstitial handler used on
                // the adapter path.
                mSelectedAdapter.showInterstitial(TMTestActivity.this, "default", listener);
            }
            else
            {
                log("Show Interstitial");
                String placement = (String) mStaticInterstitialSpinner.getSelectedItem();
                Tapdaq.getInstance().showInterstitial(TMTestActivity.this, placement, new AdListener());
            }
        }
    }

    private class OnClickShowVideoInterstitial
            implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            if (mSelectedAdapter != null)
            {
                log("Show Video Interstitial with: " + mSelectedAdapter.getName());

                AdListener listener = new AdListener();
                listener.setAutoRetry(false);
                mSelectedAdapter.showVideo(TMTestActivity.this, "default", listener);
            }
            else
            {
                log("Show Video Interstitial");
                String placement = (String) mVideoInterstitialSpinner.getSelectedItem();
                Tapdaq.getInstance().showVideo(TMTestActivity.this, placement, new AdListener());
            }

        }
    }

    private class OnClickShowRewardInterstitial
            implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            if (mSelectedAdapter != null)
            {
                log("Show Reward Interstitial with: " + mSelectedAdapter.getName());

                AdListener listener = new AdListener();
                listener.setAutoRetry(false);
                mSelectedAdapter.showRewardedVideo(TMTestActivity.this, "default", listener);
            }
            else
            {
                log("Show Reward Interstitial");
                String placement = (String) mRewardedIntersitialSpinner.getSelectedItem();
                Tapdaq.getInstance().showRewardedVideo(TMTestActivity.this, placement, new AdListener());
            }

        }
    }

    private class OnClickShowBanner
        implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            TMAdSize adSize = null;

            // Spinner positions follow the order of sizeSpinnerValues in onCreate. For example,
            // position 2 is the third entry, MEDIUM_RECT. Any other position, such as -1 when
            // nothing is selected, leaves adSize null. Reordering either list requires changing
            // the other to match.
            switch(mSpinner.getSelectedItemPosition())
            {
                case 0:
                    adSize = TMBannerAdSizes.STANDARD;
                    break;

                case 1:
                    adSize = TMBannerAdSizes.LARGE;
                    break;

                case 2:
                    adSize = TMBannerAdSizes.MEDIUM_RECT;
                    break;

                case 3:
                    adSize = TMBannerAdSizes.LEADERBOARD;
                    break;

                case 4:
                    adSize = TMBannerAdSizes.FULL;
                    break;

                case 5:
                    adSize = TMBannerAdSizes.SMART;
                    break;

                default:
                    break;
            }

            // The adapter path loads the banner through that specific adapter. Unlike the other
            // direct adapter calls, this listener keeps its default auto-retry setting.
            if (mSelectedAdapter != null)
            {
                log("Load Banner with: " + mSelectedAdapter.getName());
                mBanner.load(TMTestActivity.this, adSize, mSelectedAdapter, new AdListener());
            }
            else
            {
                log("Load Banner");
                mBanner.load(TMTestActivity.this, adSize, new AdListener());
            }

        }
    }

    private class OnClickClearBanner
        implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            log("Clear Banner");
            // Removes the current banner ad from the shared banner view; a later tap on Banner
            // loads into the same view again.
            mBanner.destroy(TMTestActivity.this);
        }
    }

    private class OnClickAdapter
        implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // getPositionForView returns the row position of the tapped view, or -1
            // (INVALID_POSITION) when the view is not in the list. The index check guards against
            // that case.
            int index = mServiceListView.getPositionForView(v);

            if (index >= 0)
            {
                // This lookup works because the service list adapter was built from mAdapters
                // itself, so row positions and list indexes match.
                TMAdapter adapter = mAdapters.get(index);

                if (adapter!= null)
                {
                    TLog.debug("Click " + adapter.getName());
                }

                // Runs even when the entry is null, in which case showAdapterView opens the "All"
                // mode. The null check above only guards the debug log.
                showAdapterView(adapter);
            }
        }
    }

    /**
     * Turns each ad callback into a line in the on-screen log. Every load, show or banner call
     * creates a fresh instance of this listener.
     */
    private class AdListener
        extends TMAdListener
    {
        @Override
        public void didClick()
        {
            log("didClick");
        }

        @Override
        public void didClose()
        {
            log("didClose");
        }

        @Override
        public void didComplete()
        {
            log("didComplete");
        }

        @Override
        public void didDisplay()
        {
            log("didDisplay");
        }


        @Override
        public void didEngagement()
        {
            log("didEngagement");
        }

        @Override
        public void didFailToLoad(TMAdError e)
        {
            log("didFailToLoad. Errorcode: " + e.getErrorCode() + " Message: " + e.getErrorMessage());
        }

        @Override
        public void didLoad ()
        {
            log("didLoad");
            // After any load, redraws the native rows if the native panel has been opened, so they
            // can reflect the new state.
            if (mNativeAdapter != null)
                mNativeAdapter.notifyDataSetChanged();
        }

        @Override
        public void didRewardFail ( TMAdError error ) {
            // Calls the base handler first and then writes the error code and message to the log.
            super.didRewardFail( error );
            log("didRewardFail. Errorcode: " + error.getErrorCode() + " Message: " + error.getErrorMessage());
        }

        @Override
        public void didVerify (String adLocation, String placement, Double value)
        {
            log("didVerify. Location: " + adLocation + " - Value: "+ value + " " +placement);
        }

        @Override
        public void onUserDeclined()
        {
            log("onUserDeclined");
        }

        @Override
        public void willDisplay()
        {
            log("willDisplay");
        }
    }

    private class OnClickShowNativeAd
        implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // The tapped button's text is matched case-insensitively against each supported
            // creative type's toString. If several types match, the last one wins; if none match,
            // the tap does nothing.
            String title = ((Button) v).getText().toString();
            List<CreativeType> creativeTypes = Tapdaq.getInstance().config(TMTestActivity.this).getSupportedCreativeTypes();

            CreativeType creativeType = null;
            for (CreativeType ct : creativeTypes)
            {
                if (ct.toString().equalsIgnoreCase(title))
                {
                    creativeType = ct;
                }
            }

            if (creativeType != null)
            {
                String placementTag = mNativeAdapter.getPlacement(creativeType.toString());

                // If an ad is ready for the type and placement, it is taken and opened. Otherwise
                // a load starts, and AdListener.didLoad then refreshes the list so a later tap can
                // open the ad.
                if (Tapdaq.getInstance().isNativeAdvertReady(TMTestActivity.this, creativeType, placementTag))
                {
                    TMNativeAd ad = Tapdaq.getInstance().getNativeAdvert(TMTestActivity.this, creativeType, placementTag, new AdListener());
                    // Redraws the rows right after taking the ad, since that changes what is
                    // ready.
                    mNativeAdapter.notifyDataSetChanged();
                    if (ad != null) {
                        // Checks the manifest first because starting an undeclared activity throws
                        // ActivityNotFoundException. If the check fails, only the error from
                        // isActivityAvailable is logged and nothing opens.
                        if (isActivityAvailable(TMTestActivity.this, TMTestNativeActivity.class)) {
                            Intent nativeIntent = new Intent(TMTestActivity.this, TMTestNativeActivity.class);
                            // The ad travels as Gson JSON under the "Ad" extra, so the receiving
                            // activity must parse the same shape.
                            nativeIntent.putExtra("Ad", new Gson().toJson(ad));
                            TMTestActivity.this.startActivity(nativeIntent);
                            TLog.debug("Native Ad Received");
                        }
                    } else {
                        // Shown only when the ad was reported ready but getNativeAdvert still
                        // returned null.
                        AlertDialog.Builder builder = new AlertDialog.Builder(TMTestActivity.this);
                        builder.setTitle("No ad available");
                        builder.setPositiveButton("OK", null);
                        builder.setCancelable(true);
                        builder.create().show();
                    }
                }
                else
                {
                    Tapdaq.getInstance().loadNativeAdvert(TMTestActivity.this, creativeType, placementTag, new AdListener());
                }
            }
        }
    }



    /// Actions
    private void log (final String log)
    {
        // SDK callbacks can call log from any thread, so the insert is posted to the main looper
        // to keep adapter changes on the UI thread. Inserting at index 0 puts the newest line at
        // the top.
        new Handler(getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                mDebugAdapter.insert(log, 0);
            }
        });
    }

    private void showAdapterView(TMAdapter adapter)
    {
        // Sets the panel's mode, swaps the service list for the panel, and then shows each Load
        // and Show pair only if the adapter reports that capability.
        mSelectedAdapter = adapter;

        mAdapterLayout.setVisibility(View.VISIBLE);
        mServiceListView.setVisibility(View.GONE);

        if (mSelectedAdapter != null)
        {
            setTitle(mSelectedAdapter.getName());

            // The banner row depends only on the STANDARD size being available. Once the row is
            // shown, every size in the spinner can still be chosen.
            if (mSelectedAdapter.isBannerAvailable(TMTestActivity.this, TMBannerAdSizes.STANDARD))
            {
                mShowBannerBtn.setVisibility(View.VISIBLE);
                mSpinner.setVisibility(View.VISIBLE);
                mClearBannerBtn.setVisibility(View.VISIBLE);
            }
            else
            {
                mShowBannerBtn.setVisibility(View.GONE);
                mSpinner.setVisibility(View.GONE);
                mClearBannerBtn.setVisibility(View.GONE);
            }

            if (mSelectedAdapter.canDisplayInterstitial(TMTestActivity.this))
            {
                mShowInterstitialBtn.setVisibility(View.VISIBLE);
                mLoadInterstitialBtn.setVisibility(View.VISIBLE);
            }
            else
            {
                mShowInterstitialBtn.setVisibility(View.GONE);
                mLoadInterstitialBtn.setVisibility(View.GONE);
            }

            if (mSelectedAdapter.canDisplayVideo(TMTestActivity.this))
            {
                mShowVideoBtn.setVisibility(View.VISIBLE);
                mLoadVideoBtn.setVisibility(View.VISIBLE);
            }
            else
            {
                mShowVideoBtn.setVisibility(View.GONE);
                mLoadVideoBtn.setVisibility(View.GONE);
            }

            if (mSelectedAdapter.canDisplayRewardedVideo(TMTestActivity.this))
            {
                mShowRewardedVideoBtn.setVisibility(View.VISIBLE);
                mLoadRewardedVideoBtn.setVisibility(View.VISIBLE);
            }
            else
            {
                mShowRewardedVideoBtn.setVisibility(View.GONE);
                mLoadRewardedVideoBtn.setVisibility(View.GONE);
            }


            // Only the static interstitial spinner is hidden on the adapter path; the "All" branch
            // below makes it visible again.
            mStaticInterstitialSpinner.setVisibility(View.GONE);
        }
        else
        {
            // In "All" mode every button pair and the banner row are shown, because the singleton
            // decides which network serves each request.
            setTitle("All");
            mShowBannerBtn.setVisibility(View.VISIBLE);
            mSpinner.setVisibility(View.VISIBLE);
            mClearBannerBtn.setVisibility(View.VISIBLE);
            mShowInterstitialBtn.setVisibility(View.VISIBLE);
            mShowVideoBtn.setVisibility(View.VISIBLE);
            mShowRewardedVideoBtn.setVisibility(View.VISIBLE);
            mLoadInterstitialBtn.setVisibility(View.VISIBLE);
            mLoadVideoBtn.setVisibility(View.VISIBLE);
            mLoadRewardedVideoBtn.setVisibility(View.VISIBLE);

            mStaticInterstitialSpinner.setVisibility(View.VISIBLE);
        }

    }


    private void showNativeAds()
    {
        // Each call builds a new TMNativeAdsAdapter from the config's registered placements and
        // supported creative types, replacing the previous one. mNativeAdapter therefore always
        // refers to the list currently on screen.
        mNativeLayout.setVisibility(View.VISIBLE);

        List<TapdaqPlacement> allPlacements = Tapdaq.getInstance().config(this).getRegisteredPlacements();
        List<CreativeType> creativeTypes = Tapdaq.getInstance().config(this).getSupportedCreativeTypes();

        mNativeAdapter = new TMNativeAdsAdapter(this, creativeTypes, allPlacements, new OnClickShowNativeAd());
        mNativeListView.setAdapter(mNativeAdapter);
    }

    private void restoreActivity(Bundle savedInstanceState)
    {
        // Reverses onSaveInstanceState. "Adapter" with a saved name reopens the first adapter
        // whose name matches case-insensitively, and no match leaves the service list showing.
        // "Adapter" without a name opens "All" mode, and "Native" reopens the native panel.
        if (savedInstanceState != null)
        {
            if (savedInstanceState.containsKey("Layout"))
            {
                String layout = savedInstanceState.getString("Layout");

                if (layout != null)
                {
                    if (layout.equalsIgnoreCase("Adapter"))
                    {
                        if (savedInstanceState.containsKey("Adapter"))
                        {
                            String adapterName = savedInstanceState.getString("Adapter");

                            for (TMAdapter adapter : mAdapters)
                            {
                                if (adapter.getName().equalsIgnoreCase(adapterName))
                                {
                                    showAdapterView(adapter);
                                    break;
                                }
                            }
                        }
                        else
                        {
                            showAdapterView(null);
                        }
                    }
                    else if (layout.equalsIgnoreCase("Native"))
                    {
                        showNativeAds();
                    }
                }

            }

            if (savedInstanceState.containsKey("DebugData"))
            {
                String debugData = savedInstanceState.getString("DebugData");
                // The TypeToken keeps the List<String> element type, which generic erasure would
                // otherwise lose, so Gson can rebuild the saved list.
                Type t = new TypeToken<List<String>>(){}.getType();
                List<String> data = new Gson().fromJson(debugData, t);
                // Appends the lines in their saved order, which is already newest first because
                // log inserts at the top.
                mDebugAdapter.addAll(data);
            }
        }
    }


    /// Override
    @Override
    public void onBackPressed()
    {
        // Back first closes the adapter panel, restoring the list and title, and then closes the
        // native panel. Only when neither panel is open does it fall through to the default
        // behaviour of closing the activity.
        if (mAdapterLayout.getVisibility() == View.VISIBLE)
        {
            mAdapterLayout.setVisibility(View.GONE);
            mServiceListView.setVisibility(View.VISIBLE);
            setTitle("Debug View");
        }
        else if (mNativeLayout.getVisibility() == View.VISIBLE)
        {
            mNativeLayout.setVisibility(View.GONE);
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme is set before super.onCreate and setContentView so that the views built in
        // code pick it up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            setTheme(android.R.style.Theme_Material_Light);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            setTheme(android.R.style.Theme_Holo_Light);
        }
        else
        {
            setTheme(android.R.style.Theme_Light);
        }

        super.onCreate(savedInstanceState);

        // createLayout has to run first because it assigns every button and list field that the
        // code below uses.
        setContentView(createLayout());

        String titleText = String.format(Locale.ENGLISH, "Debug (%s)", "android-sdk_5.3.0");
        SpannableString ss = new SpannableString(titleText);
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.WHITE);
        // The span makes the whole title string white against the black action bar background set
        // below.
        ss.setSpan(fcs, 0, titleText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // On Lollipop and later the action bar is hidden. The styling block below still runs there
        // too, because those versions also pass the greater-than-Honeycomb check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            if (getActionBar() != null)
                getActionBar().hide();
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
        {
            if (getActionBar() != null)
            {
                getActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
                getActionBar().setTitle(ss);
            }
        }

        // Mediate Button
        mMediateBtn.setOnClickListener( new OnClickMediate() );

        // Native Ad Button
        mNativeBtn.setOnClickListener( new OnClickNativeAds() );

        // Load Interstitial Button
        mLoadInterstitialBtn.setOnClickListener( new OnClickLoadInterstitial() );

        // Load Video Interstitial Button
        mLoadVideoBtn.setOnClickListener( new OnClickLoadVideoInterstitial() );

        // Load Rewarded Video Button
        mLoadRewardedVideoBtn.setOnClickListener( new OnClickLoadRewardedInterstitial() );

        // Show Interstitial Button
        mShowInterstitialBtn.setOnClickListener( new OnClickShowInterstitial() );

        // Show Video Interstitial Button
        mShowVideoBtn.setOnClickListener( new OnClickShowVideoInterstitial() );

        // Show Rewarded Video Button
        mShowRewardedVideoBtn.setOnClickListener( new OnClickShowRewardInterstitial() );

        // Show Banner Button
        mShowBannerBtn.setOnClickListener( new OnClickShowBanner() );

        // Clear Banner Button
        mClearBannerBtn.setOnClickListener( new OnClickClearBanner() );

        // Banner Size Spinner
        String[] sizeSpinnerValues =
        {
            TMBannerAdSizes.STANDARD.name,
            TMBannerAdSizes.LARGE.name,
            TMBannerAdSizes.MEDIUM_RECT.name,
            TMBannerAdSizes.LEADERBOARD.name,
            TMBannerAdSizes.FULL.name,
            TMBannerAdSizes.SMART.name
        };
        // The order of sizeSpinnerValues fixes the positions that OnClickShowBanner maps back to
        // sizes.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sizeSpinnerValues);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(arrayAdapter);

        // Ad Adapters
        mAdapters = new ArrayList<>();
        List<TMAdapter> adapters = TMService.getInstance().getAllAdapters();

        // Add an empty service for each network that has no adapter
        for ( int i = 0; i < TMMediationNetworks.getTotalNetworks(); ++i )
        {
            boolean hasService = false;
            for (TMAdapter serv : adapters)
            {
                if (serv.getID() == i) {
                    hasService = true;
                    break;
                }
            }

            if (!hasService)
            {
                // Fully qualified because the imported TMServiceAdapter is the debug list adapter,
                // which is a different class with the same simple name.
                com.tapdaq.sdk.common.TMServiceAdapter adapter = new com.tapdaq.sdk.common.TMServiceAdapter(this, new TMEmptyService(i));
                adapters.add(adapter);
            }
        }

        // Copies the adapter references, placeholders included, into mAdapters. The service list
        // and OnClickAdapter both read from mAdapters.
        mAdapters.addAll(adapters);

        mServiceAdapter = new TMServiceAdapter(TMTestActivity.this, mAdapters, new OnClickAdapter());
        // Rows follow the order of mAdapters, which is what lets OnClickAdapter map a row position
        // back to an adapter.
        mServiceListView.setAdapter(mServiceAdapter);

        // Debug Messages DebugAdapter
        mDebugAdapter = new TMDebugAdapater(TMTestActivity.this, new ArrayList<String>());
        // Starts empty. log fills it at runtime, and restoreActivity may add saved lines.
        mDebugListView.setAdapter(mDebugAdapter);

        // Static Interstitial Placements Spinner
        ArrayAdapter<String> staticIntersitialAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, this.getPlacements(this, Tapdaq.INTERSTITIAL));
        // Placements are read once here. Placements an adapter gains later do not appear in the
        // spinners until the activity is recreated.
        staticIntersitialAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mStaticInterstitialSpinner.setAdapter(staticIntersitialAdapter);

        // Video Interstitial Placements Spinner
        ArrayAdapter<String> videoInterstitialAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, this.getPlacements(this, Tapdaq.VIDEO));
        videoInterstitialAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mVideoInterstitialSpinner.setAdapter(videoInterstitialAdapter);

        // Rewarded Video Interstitial Placements Spinner
        ArrayAdapter<String> rewardedInterstitialAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, this.getPlacements(this, Tapdaq.REWARDED_VIDEO));
        rewardedInterstitialAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mRewardedIntersitialSpinner.setAdapter(rewardedInterstitialAdapter);


        // This default title may be replaced right away if restoreActivity reopens an adapter
        // panel.
        setTitle("Debug View");

        // Must run last because it reads mAdapters and mDebugAdapter, which are both set above.
        restoreActivity(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        // Item id 0 is the value onOptionsItemSelected switches on.
        MenuItem refreshItem = menu.add(Menu.NONE, 0, Menu.NONE, "Refresh");

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
        {
            // The version check guards setShowAsAction so that older versions skip it.
            refreshItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case 0:
                TLog.debug("Refresh");
                // Only redraws the existing rows from mAdapters, so changes in adapter state
                // appear. The list of adapters itself is not rebuilt.
                mServiceAdapter.notifyDataSetChanged();
                break;
        }

        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Writes the same keys restoreActivity reads. In "All" mode "Layout" is saved without an
        // "Adapter" entry, and when neither panel is open no "Layout" key is written.
        if (mAdapterLayout.getVisibility() == View.VISIBLE)
        {
            outState.putString("Layout", "Adapter");

            if (mSelectedAdapter != null)
            {
                outState.putString("Adapter", mSelectedAdapter.getName());
            }
        }
        else if (mNativeLayout.getVisibility() == View.VISIBLE)
        {
            outState.putString("Layout", "Native");
        }

        if (mDebugAdapter != null)
        {
            Gson gson = new Gson();
            // The log lines are stored as a single JSON string, which restoreActivity parses back
            // with a TypeToken for List<String>.
            String data = gson.toJson(mDebugAdapter.getItems());
            outState.putString("DebugData", data);
        }

        super.onSaveInstanceState(outState);
    }
}
