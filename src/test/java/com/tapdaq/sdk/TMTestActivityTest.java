/*
 * Robolectric tests that drive the debug activity as a user would and check its pages, buttons and
 * log, and that call Tapdaq's mediation directly. Helpers read the activity's private views by
 * reflection, click them or send real touches, then run the main looper so posted work and log
 * updates land before asserting. Some tests add to or remove from TMService's shared adapter list,
 * and restore it in finally because that list and the Tapdaq singleton outlive each test. Expected
 * logs rely on the first network being Tapdaq, with placements "default" and "main_menu".
 */
package com.tapdaq.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tapdaq.sdk.adnetworks.TMService;
import com.tapdaq.sdk.common.TMAdError;
import com.tapdaq.sdk.common.TMAdapter;
import com.tapdaq.sdk.common.TMBannerAdSizes;
import com.tapdaq.sdk.common.TMEmptyService;
import com.tapdaq.sdk.common.TMServiceAdapter;
import com.tapdaq.sdk.debug.TMDebugAdapater;
import com.tapdaq.sdk.listeners.TMAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Runs the tests on Robolectric's Android framework on the JVM, so the activity, views and main
 * looper are simulated.
 */
@RunWith(RobolectricTestRunner.class)
public class TMTestActivityTest
{
    /**
     * Kept so recreatingKeepsThePageTheNetworkAndTheLogs can rebuild the activity; mActivity must
     * then be read again.
     */
    private ActivityController<TMTestActivity> mController;
    private TMTestActivity mActivity;

    /// Keeps what a listener was told
    private static class Recorder
        extends TMAdListener
    {
        /**
         * Each failure is kept as "code message", for example "100 No adapter available for
         * placement: null", so a whole sequence can be compared with one list.
         */
        final List<String> mEvents = new ArrayList<String>();

        @Override
        public void didLoad()
        {
            mEvents.add("didLoad");
        }

        @Override
        public void didFailToLoad(TMAdError error)
        {
            mEvents.add(error.getErrorCode() + " " + error.getErrorMessage());
        }
    }

    @Before
    public void setUp()
    {
        // setup() takes the activity through create, start, resume and visible, so the lists have
        // laid-out children before any test reads them.
        mController = Robolectric.buildActivity(TMTestActivity.class).setup();
        mActivity = mController.get();
    }

    @SuppressWarnings("unchecked")
    private <T> T field(String name) throws Exception
    {
        // Reads the named private field of TMTestActivity; a rename there makes this throw
        // NoSuchFieldException, and a wrong expected type fails with ClassCastException where the
        // result is assigned.
        Field field = TMTestActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(mActivity);
    }

    /// The log lines, oldest first
    private List<String> logs() throws Exception
    {
        // Idles first so log entries posted by the last action are in the adapter before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> lines = new ArrayList<String>(((TMDebugAdapater) field("mDebugAdapter")).getItems());
        // The debug list holds newest entries first; reversing gives the order in which things
        // happened.
        Collections.reverse(lines);
        return lines;
    }

    private void click(String... names) throws Exception
    {
        for (String name : names)
        {
            ((View) field(name)).performClick();
        }
        // One idle after all the clicks: each click's listener runs at once, and work they posted
        // runs here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openNetwork(int row) throws Exception
    {
        ListView list = field("mServiceListView");
        // getChildAt counts visible children, not adapter positions, so row is only correct while
        // the list is not scrolled.
        list.getChildAt(row).performClick();
    }

    /// A finger's touch at the middle of the view, given to the window as a user gives it
    private void tap(View view)
    {
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Location in the window plus half the size gives the centre; for a view at x 40 and 200
        // wide, x is 140.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = mActivity.getWindow().getDecorView();
        // Dispatching through the decor view sends the touch down the whole hierarchy as a user's
        // finger would, unlike performClick, which calls the view directly.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int visibility(String name) throws Exception
    {
        return ((View) field(name)).getVisibility();
    }

    private List<Object> items(Adapter adapter)
    {
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < adapter.getCount(); ++i)
        {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    private TextView nativeLabel(int row) throws Exception
    {
        ListView list = field("mNativeListView");
        // Each native row holds the type's clickable button at child 0 and its "Placement: ... -
        // Ready" label at child 1.
        return (TextView) ((ViewGroup) list.getChildAt(row)).getChildAt(1);
    }

    private void clickNativeType(int row) throws Exception
    {
        ListView list = field("mNativeListView");
        ((ViewGroup) list.getChildAt(row)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /// The list, a network's page, the Mediate page, back, refresh and recreation

    @Test
    public void opensOnTheListOfNetworks() throws Exception
    {
        ListView list = field("mServiceListView");
        assertEquals("Debug View", mActivity.getTitle().toString());
        // Eight networks are listed, from Tapdaq at index 0 to AdColony at index 7.
        assertEquals(8, list.getChildCount());
        assertEquals("Tapdaq", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("AdColony", ((TextView) list.getChildAt(7)).getText().toString());
    }

    @Test
    public void networkPageShowsWhatItCanDisplayAndBackReturnsToTheList() throws Exception
    {
        openNetwork(0);
        assertEquals("Tapdaq", mActivity.getTitle().toString());
        for (String button : Arrays.asList("mLoadInterstitialBtn", "mShowVideoBtn", "mLoadRewardedVideoBtn", "mShowBannerBtn"))
        {
            assertEquals(View.VISIBLE, visibility(button));
        }

        // Back from a network page returns to the list and restores the "Debug View" title.
        mActivity.onBackPressed();
        assertEquals("Debug View", mActivity.getTitle().toString());
        assertEquals(View.VISIBLE, visibility("mServiceListView"));

        openNetwork(1);
        assertEquals("AdMob", mActivity.getTitle().toString());
        for (String button : Arrays.asList("mShowInterstitialBtn", "mLoadVideoBtn", "mShowRewardedVideoBtn", "mShowBannerBtn"))
        {
            // AdMob's SDK is absent, so its page hides the ad buttons.
            assertEquals(View.GONE, visibility(button));
        }
    }

    @Test
    @Config(qualifiers = "h240dp")
    public void aRowFurtherDownTheScrolledListOpensItsOwnNetwork() throws Exception
    {
        ListView list = field("mServiceListView");
        list.setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        TextView row = (TextView) list.getChildAt(0);
        // Proves the scroll happened; otherwise the click below would not test a row away from
        // position 0.
        assertTrue(list.getFirstVisiblePosition() > 0);
        row.performClick();
        // The opened page's title must match the clicked row's text, not the network at index 0.
        assertEquals(row.getText().toString(), mActivity.getTitle().toString());
    }

    @Test
    public void mediatePageShowsEveryButtonAndThePlacements() throws Exception
    {
        click("mMediateBtn");
        assertEquals("All", mActivity.getTitle().toString());
        assertEquals(View.VISIBLE, visibility("mLoadVideoBtn"));
        assertEquals(View.VISIBLE, visibility("mStaticInterstitialSpinner"));
        for (String spinner : Arrays.asList("mStaticInterstitialSpinner", "mVideoInterstitialSpinner", "mRewardedIntersitialSpinner"))
        {
            Adapter placements = ((Spinner) field(spinner)).getAdapter();
            // Compared as sets, so order and repeated entries across adapters don't matter; each
            // spinner offers exactly "default" and "main_menu".
            assertEquals(new HashSet<Object>(Arrays.asList("default", "main_menu")), new HashSet<Object>(items(placements)));
        }
    }

    @Test
    public void refreshRebindsTheList() throws Exception
    {
        // A one-element array so the anonymous observer can set the flag.
        final boolean[] changed = { false };
        ((ListView) field("mServiceListView")).getAdapter().registerDataSetObserver(new DataSetObserver()
        {
            @Override
            public void onChanged()
            {
                changed[0] = true;
            }
        });
        // Menu item 0 is refresh; the test passes only if it notifies the list's adapter.
        shadowOf(mActivity).clickMenuItem(0);
        assertTrue(changed[0]);
    }

    @Test
    public void recreatingKeepsThePageTheNetworkAndTheLogs() throws Exception
    {
        openNetwork(0);
        click("mShowInterstitialBtn");
        List<String> before = logs();
        // Show without load gives two lines: the "Show Interstitial with: Tapdaq" line and a
        // didFailToLoad.
        assertEquals(2, before.size());

        mController.recreate();
        mActivity = mController.get();
        assertEquals("Tapdaq", mActivity.getTitle().toString());
        assertEquals(View.VISIBLE, visibility("mAdapterLayout"));
        // The log must come through recreation unchanged and in the same order.
        assertEquals(before, logs());
    }

    /// Interstitial, video and rewarded video

    @Test
    public void networkPageLoadsAndShowsEachKind() throws Exception
    {
        openNetwork(0);
        click("mLoadInterstitialBtn", "mShowInterstitialBtn", "mLoadVideoBtn", "mShowVideoBtn", "mLoadRewardedVideoBtn", "mShowRewardedVideoBtn");
        // Each show follows its load, so each succeeds; interstitials end without didComplete, and
        // only the rewarded video adds didVerify with placement "default" and 10.0 Coins.
        assertEquals(Arrays.asList(
            "Load Interstitial with: Tapdaq", "didLoad", "Show Interstitial with: Tapdaq", "willDisplay", "didDisplay", "didClose",
            "Load Video Interstitial with: Tapdaq", "didLoad", "Show Video Interstitial with: Tapdaq", "willDisplay", "didDisplay", "didComplete", "didClose",
            "Load Rewarded Interstitial with: Tapdaq", "didLoad", "Show Reward Interstitial with: Tapdaq", "willDisplay", "didDisplay", "didComplete",
            "didVerify. Location: default - Value: 10.0 Coins", "didClose"), logs());
    }

    @Test
    public void showBeforeLoadFails() throws Exception
    {
        openNetwork(0);
        click("mShowVideoBtn");
        // Showing with nothing loaded gives error 21 naming the kind and placement.
        assertEquals(Arrays.asList("Show Video Interstitial with: Tapdaq", "didFailToLoad. Errorcode: 21 Message: Video not loaded for placement: default"), logs());
    }

    @Test
    public void mediatePageLoadsAndShowsAtTheChosenPlacement() throws Exception
    {
        click("mMediateBtn");
        for (String spinner : Arrays.asList("mStaticInterstitialSpinner", "mVideoInterstitialSpinner", "mRewardedIntersitialSpinner"))
        {
            Spinner view = field(spinner);
            // Chooses "main_menu" by looking it up, as the spinner order may vary.
            view.setSelection(items(view.getAdapter()).indexOf("main_menu"));
        }
        click("mLoadInterstitialBtn", "mShowInterstitialBtn", "mLoadVideoBtn", "mShowVideoBtn", "mLoadRewardedVideoBtn", "mShowRewardedVideoBtn");
        // Mediated logs name no network and have no Load lines; the didVerify line shows
        // "main_menu", proving the chosen placement reached the adapter.
        assertEquals(Arrays.asList(
            "didLoad", "Show Interstitial", "willDisplay", "didDisplay", "didClose",
            "didLoad", "Show Video Interstitial", "willDisplay", "didDisplay", "didComplete", "didClose",
            "didLoad", "Show Reward Interstitial", "willDisplay", "didDisplay", "didComplete",
            "didVerify. Location: main_menu - Value: 10.0 Coins", "didClose"), logs());
    }

    @Test
    public void mediationChoosesTheAdapterByKindAndPlacement() throws Exception
    {
        // An adapter over network 7 (AdColony) that lists only "video_only" and can show video but
        // no other kind.
        TMAdapter videoOnly = new TMServiceAdapter(mActivity, new TMEmptyService(7))
        {
            @Override
            public String[] getPlacements()
            {
                return new String[] { "video_only" };
            }

            @Override
            public boolean canDisplayVideo(Context context)
            {
                return true;
            }
        };
        List<TMAdapter> adapters = TMService.getInstance().getAllAdapters();
        // Changes TMService's shared list, which Tapdaq reads, so the finally below must undo it
        // for the other tests.
        adapters.add(videoOnly);
        Recorder recorder = new Recorder();
        try
        {
            Tapdaq.getInstance().loadVideo(mActivity, "video_only", recorder);
            Tapdaq.getInstance().loadInterstitial(mActivity, "video_only", recorder);
            Tapdaq.getInstance().showRewardedVideo(mActivity, null, recorder);
        }
        finally
        {
            adapters.remove(videoOnly);
        }
        // loadVideo reaches the added adapter, whose absent SDK answers error 1; loadInterstitial
        // finds no adapter for "video_only", and a null placement matches none, both error 100.
        assertEquals(Arrays.asList(
            "1 AdColony is not integrated",
            "100 No adapter available for placement: video_only",
            "100 No adapter available for placement: null"), recorder.mEvents);
    }

    @Test
    public void emptyServiceReportsThatTheNetworkIsNotIntegrated() throws Exception
    {
        // Index 1 is AdMob, whose SDK is absent; each call reports error 1, the banner is null and
        // no placements are listed.
        TMAdapter admob = ((List<TMAdapter>) field("mAdapters")).get(1);
        Recorder recorder = new Recorder();
        admob.loadRewardedVideo(mActivity, "", "default", recorder);
        assertNull(admob.loadBanner(mActivity, TMBannerAdSizes.STANDARD, recorder));
        assertEquals(Arrays.asList("1 AdMob is not integrated", "1 AdMob is not integrated"), recorder.mEvents);
        assertEquals(0, admob.getPlacements().length);
    }

    /// Banner

    @Test
    public void bannerLoadsTheChosenSizeInPlaceOfTheLast() throws Exception
    {
        // Sizes are in dp, so pixels are dp times density, rounded: at density 1.5, 250 dp is 375
        // px.
        float density = mActivity.getResources().getDisplayMetrics().density;
        TMBannerAdView banner = field("mBanner");
        Spinner sizes = field("mSpinner");
        openNetwork(0);

        sizes.setSelection(2);
        click("mShowBannerBtn");
        assertEquals(Arrays.asList("Load Banner with: Tapdaq", "didLoad"), logs());
        // One child after each load: the new banner replaces the last one, not beside it.
        assertEquals(1, banner.getChildCount());
        assertEquals(Math.round(300 * density), banner.getChildAt(0).getLayoutParams().width);
        assertEquals(Math.round(250 * density), banner.getChildAt(0).getLayoutParams().height);

        sizes.setSelection(1);
        click("mShowBannerBtn");
        assertEquals(1, banner.getChildCount());
        assertEquals(Math.round(100 * density), banner.getChildAt(0).getLayoutParams().height);
    }

    @Test
    public void mediatedBannerLoadsThroughTheFirstAdapterThatHasIt() throws Exception
    {
        TMBannerAdView banner = field("mBanner");
        click("mMediateBtn", "mShowBannerBtn");
        assertEquals(1, banner.getChildCount());

        List<TMAdapter> adapters = TMService.getInstance().getAllAdapters();
        // Takes out the first adapter; for the rest, banner mediation finds none and reports error
        // 100 for size "Standard".
        TMAdapter standIn = adapters.remove(0);
        try
        {
            click("mShowBannerBtn");
        }
        finally
        {
            // Put back at index 0 so later tests see the original order.
            adapters.add(0, standIn);
        }
        assertEquals(Arrays.asList("Load Banner", "didLoad", "Load Banner", "didFailToLoad. Errorcode: 100 Message: No adapter available for banner: Standard"), logs());
    }

    @Test
    public void theSizeSpinnerOpensUnderAFinger() throws Exception
    {
        Spinner sizes = field("mSpinner");
        openNetwork(0);
        // Opened with a real touch, as a performClick would not pass through the window's touch
        // handling.
        tap(sizes);
        assertTrue(sizes.isPopupShowing());
    }

    @Test
    public void clearEmptiesTheBanner() throws Exception
    {
        TMBannerAdView banner = field("mBanner");
        openNetwork(0);
        click("mShowBannerBtn", "mClearBannerBtn");
        // Index 2 follows "Load Banner with: Tapdaq" and "didLoad".
        assertEquals("Clear Banner", logs().get(2));
        assertEquals(0, banner.getChildCount());
    }

    /// Native adverts

    @Test
    public void nativePageListsEachCreativeTypeAndBackLeavesIt() throws Exception
    {
        click("mNativeBtn");
        assertEquals(View.VISIBLE, visibility("mNativeLayout"));
        ListView list = field("mNativeListView");
        assertEquals(3, list.getChildCount());
        // Types are listed in enum order, so row 2 is SQUARE_LARGE, not ready until loaded.
        assertEquals("SQUARE_LARGE", ((TextView) ((ViewGroup) list.getChildAt(2)).getChildAt(0)).getText().toString());
        assertEquals("Placement: default - Not ready", nativeLabel(2).getText().toString());

        mActivity.onBackPressed();
        assertEquals(View.GONE, visibility("mNativeLayout"));
        assertEquals(View.VISIBLE, visibility("mServiceListView"));
    }

    @Test
    public void nativeAdvertLoadsThenOpensTheNativeScreenOnce() throws Exception
    {
        click("mNativeBtn");
        // First click on a type that is not ready loads it at "default".
        clickNativeType(0);
        assertEquals(Arrays.asList("didLoad"), logs());
        assertEquals("Placement: default - Ready", nativeLabel(0).getText().toString());

        // Second click on a ready type takes the advert, which empties the slot and opens the
        // native screen with it.
        clickNativeType(0);
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(TMTestNativeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Placement: default - Not ready", nativeLabel(0).getText().toString());

        // Built from the started intent, so the screen shows the advert that was taken.
        TMTestNativeActivity nativeScreen = Robolectric.buildActivity(TMTestNativeActivity.class, intent).setup().get();
        ViewGroup fields = (ViewGroup) ((ViewGroup) nativeScreen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Tapdaq SQUARE_SMALL", ((TextView) fields.getChildAt(0)).getText().toString());
        assertEquals("Stand-in advert of Tapdaq for SQUARE_SMALL at placement default", ((TextView) fields.getChildAt(1)).getText().toString());

        // Third click loads again, as the slot was emptied.
        clickNativeType(0);
        assertEquals(Arrays.asList("didLoad", "didLoad"), logs());
        // Takes the advert loaded by the third click, so none stays kept in the singleton for
        // later tests.
        assertNotNull(Tapdaq.getInstance().getNativeAdvert(mActivity, CreativeType.SQUARE_SMALL, "default", new Recorder()));
    }

    @Test
    public void tapdaqKeepsNativeAdvertsByTypeAndPlacementAndHandsThemOverOnce() throws Exception
    {
        Tapdaq tapdaq = Tapdaq.getInstance();
        Recorder recorder = new Recorder();
        tapdaq.loadNativeAdvert(mActivity, CreativeType.SQUARE_MEDIUM, "main_menu", recorder);
        // No adapter serves "nowhere", so this load fails with error 100 and keeps nothing.
        tapdaq.loadNativeAdvert(mActivity, CreativeType.SQUARE_MEDIUM, "nowhere", recorder);
        assertTrue(tapdaq.isNativeAdvertReady(mActivity, CreativeType.SQUARE_MEDIUM, "main_menu"));
        assertFalse(tapdaq.isNativeAdvertReady(mActivity, CreativeType.SQUARE_MEDIUM, "default"));
        // Keys combine type and placement, so another placement or another type is not ready.
        assertFalse(tapdaq.isNativeAdvertReady(mActivity, CreativeType.SQUARE_LARGE, "main_menu"));

        assertNotNull(tapdaq.getNativeAdvert(mActivity, CreativeType.SQUARE_MEDIUM, "main_menu", recorder));
        // The first get removed the advert, so this one returns null and reports "loaded for
        // placement".
        assertNull(tapdaq.getNativeAdvert(mActivity, CreativeType.SQUARE_MEDIUM, "main_menu", recorder));
        assertEquals(Arrays.asList("didLoad",
            "100 No native advert SQUARE_MEDIUM for placement: nowhere",
            "100 No native advert SQUARE_MEDIUM loaded for placement: main_menu"), recorder.mEvents);
    }
}
