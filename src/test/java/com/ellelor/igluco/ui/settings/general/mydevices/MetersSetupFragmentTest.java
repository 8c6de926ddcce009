package com.ellelor.igluco.ui.settings.general.mydevices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ellelor.igluco.ui.CommonFragmentActivity;
import com.ellelor.igluco.utils.SharedPreferences.MeterSPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class MetersSetupFragmentTest {

    @Test
    public void choosingAMeterStoresItsTypeAndCloses() {
        CommonFragmentActivity host = Robolectric.buildActivity(CommonFragmentActivity.class).setup().get();
        View noMeter = host.findViewById(R.id.no_meter_layout);
        assertEquals(View.GONE, noMeter.getVisibility());
        host.findViewById(R.id.bg5_layout).performClick();
        assertEquals(1, MeterSPUtil.getMeterType(host));
        assertTrue(host.isFinishing());
    }
}
