/*
 * Gives out a fresh view id through View.generateViewId, which avoids ids that aapt assigns at
 * build time.
 */
package com.tapdaq.sdk.helpers;

import android.view.View;

public class Utils
{
    public static int generateViewId()
    {
        return View.generateViewId();
    }
}
