/*
 * The base class for ad callbacks: every event method is an empty default, so subclasses override
 * only the events they handle, from loading and display through clicks, completion and rewards.
 */
package com.tapdaq.sdk.listeners;

import com.tapdaq.sdk.common.TMAdError;

public class TMAdListener
{
    /**
     * Starts true until setAutoRetry changes it.
     */
    private boolean mAutoRetry = true;

    public void setAutoRetry(boolean autoRetry)
    {
        mAutoRetry = autoRetry;
    }

    public void didLoad() {}

    public void didFailToLoad(TMAdError error) {}

    public void willDisplay() {}

    public void didDisplay() {}

    public void didClick() {}

    public void didClose() {}

    public void didComplete() {}

    public void didEngagement() {}

    public void didVerify(String adLocation, String placement, Double value) {}

    public void didRewardFail(TMAdError error) {}

    public void onUserDeclined() {}
}
