/*
 * Keeps one process-wide instance. On the first request it discovers the ad network adapters
 * through ServiceLoader and caches them, so later calls return the same list without scanning
 * again.
 */
package com.tapdaq.sdk.adnetworks;

import com.tapdaq.sdk.common.TMAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

public class TMService
{
    private static TMService mInstance;
    private List<TMAdapter> mAdapters;

    public static synchronized TMService getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new TMService();
        }
        return mInstance;
    }

    /// The adapters of the networks in the app, found once
    public synchronized List<TMAdapter> getAllAdapters()
    {
        if (mAdapters == null)
        {
            mAdapters = new ArrayList<TMAdapter>();
            // Loading through TMAdapter's own class loader, rather than the thread's context
            // loader, ties discovery to the loader that defined the interface.
            for (TMAdapter adapter : ServiceLoader.load(TMAdapter.class, TMAdapter.class.getClassLoader()))
            {
                mAdapters.add(adapter);
            }
        }
        return mAdapters;
    }
}
