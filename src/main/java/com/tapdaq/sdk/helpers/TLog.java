/*
 * Sends debug and error messages to Android's log, all under one tag.
 */
package com.tapdaq.sdk.helpers;

import android.util.Log;

public class TLog
{
    private static final String TAG = "Tapdaq";

    public static void debug(String message)
    {
        Log.d(TAG, message);
    }

    public static void error(String message)
    {
        Log.e(TAG, message);
    }
}
