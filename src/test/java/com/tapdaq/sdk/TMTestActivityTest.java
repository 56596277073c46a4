package com.tapdaq.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.tapdaq.sdk.debug.TMDebugAdapater;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TMTestActivityTest
{
    private ActivityController<TMTestActivity> mController;
    private TMTestActivity mActivity;

    @Before
    public void setUp()
    {
        mController = Robolectric.buildActivity(TMTestActivity.class).setup();
        mActivity = mController.get();
    }

    @SuppressWarnings("unchecked")
    private <T> T field(String name) throws Exception
    {
        Field field = TMTestActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(mActivity);
    }

    /// The log lines, oldest first
    private List<String> logs() throws Exception
    {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> lines = new ArrayList<String>(((TMDebugAdapater) field("mDebugAdapter")).getItems());
        Collections.reverse(lines);
        return lines;
    }

    @Test
    public void opensOnTheListOfNetworks() throws Exception
    {
        ListView list = field("mServiceListView");
        assertEquals("Debug View", mActivity.getTitle().toString());
        assertEquals(8, list.getAdapter().getCount());
    }
}
