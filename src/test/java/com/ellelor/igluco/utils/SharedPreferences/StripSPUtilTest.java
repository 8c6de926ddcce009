package com.ellelor.igluco.utils.SharedPreferences;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StripSPUtilTest {

    @Test
    public void theChosenStripTypeAndTheCountrysSupportAreKeptAsGiven() {
        Context context = RuntimeEnvironment.getApplication();
        StripSPUtil.setStripType(context, "GOD");
        StripSPUtil.setSupportStripType(context, 2);
        assertEquals("GOD", StripSPUtil.getStripType(context));
        assertEquals(2, StripSPUtil.getSupportStripType(context));
        StripSPUtil.setSupportStripType(context, 0);
        assertEquals(0, StripSPUtil.getSupportStripType(context));
    }
}
