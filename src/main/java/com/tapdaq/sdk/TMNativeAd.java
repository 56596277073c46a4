/*
 * Holds a native advert's creative type, placement, title and text, all fixed at construction;
 * only the title and text are exposed, and TMTestNativeActivity displays them.
 */
package com.tapdaq.sdk;

public class TMNativeAd
{
    private final CreativeType mCreativeType;
    private final String mPlacement;
    private final String mTitle;
    private final String mText;

    public TMNativeAd(CreativeType creativeType, String placement, String title, String text)
    {
        mCreativeType = creativeType;
        mPlacement = placement;
        mTitle = title;
        mText = text;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public String getText()
    {
        return mText;
    }
}
