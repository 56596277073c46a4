/*
 * Reports every creative type as supported and registers one placement, tagged "default", that
 * accepts all of them; each call builds new lists.
 */
package com.tapdaq.sdk;

import com.tapdaq.sdk.ads.TapdaqPlacement;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TapdaqConfig
{
    public List<CreativeType> getSupportedCreativeTypes()
    {
        return Arrays.asList(CreativeType.values());
    }

    public List<TapdaqPlacement> getRegisteredPlacements()
    {
        return Collections.singletonList(new TapdaqPlacement("default", getSupportedCreativeTypes()));
    }
}
