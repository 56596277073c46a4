/*
 * An immutable pair of code and message that adapters and banner views hand to listeners' failure
 * callbacks.
 */
package com.tapdaq.sdk.common;

public class TMAdError
{
    private final int mErrorCode;
    private final String mErrorMessage;

    public TMAdError(int errorCode, String errorMessage)
    {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getErrorCode()
    {
        return mErrorCode;
    }

    public String getErrorMessage()
    {
        return mErrorMessage;
    }
}
