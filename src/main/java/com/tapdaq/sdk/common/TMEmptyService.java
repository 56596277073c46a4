package com.tapdaq.sdk.common;

import com.tapdaq.sdk.adnetworks.TMMediationNetworks;

/// A network whose SDK is not in the app
public class TMEmptyService
{
    private final int mID;

    public TMEmptyService(int id)
    {
        mID = id;
    }

    public int getID()
    {
        return mID;
    }

    public String getName()
    {
        return TMMediationNetworks.getName(mID);
    }
}
