/*
 * Maps a network id to its name by position in a fixed table of eight, so valid ids run from 0 to
 * 7.
 */
package com.tapdaq.sdk.adnetworks;

public class TMMediationNetworks
{
    private static final String[] NAMES = { "Tapdaq", "AdMob", "Facebook", "AppLovin", "Chartboost", "UnityAds", "Vungle", "AdColony" };

    public static int getTotalNetworks()
    {
        return NAMES.length;
    }

    public static String getName(int id)
    {
        // An id outside that range throws ArrayIndexOutOfBoundsException.
        return NAMES[id];
    }
}
