/*
 * Predefined banner sizes in dp for TMBannerAdView.load, named after common ad formats.
 */
package com.tapdaq.sdk.common;

import com.tapdaq.sdk.model.TMAdSize;

public class TMBannerAdSizes
{
    public static final TMAdSize STANDARD = new TMAdSize("Standard", 320, 50);
    public static final TMAdSize LARGE = new TMAdSize("Large", 320, 100);
    public static final TMAdSize MEDIUM_RECT = new TMAdSize("Medium Rect", 300, 250);
    public static final TMAdSize LEADERBOARD = new TMAdSize("Leaderboard", 728, 90);
    public static final TMAdSize FULL = new TMAdSize("Full", 468, 60);
    /**
     * A width of -1 makes TMBannerAdView fill the parent's width, so only the 50 dp height is
     * fixed.
     */
    public static final TMAdSize SMART = new TMAdSize("Smart", -1, 50);
}
