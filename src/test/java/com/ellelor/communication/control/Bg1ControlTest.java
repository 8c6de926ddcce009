package com.ellelor.communication.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ellelor.igluco.utils.BGBluetoothCommResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Bg1ControlTest {

    @Test
    public void bottleDataIsTakenFromTheStripQrCode() {
        // bytes 22 (strips), 24-25 (expiry 2024-03-05 packed, also the id's low half), 26-27 (id's high half)
        StringBuilder code = new StringBuilder("00000000000000000000000000000000000000000000");
        code.append("1900").append("3065").append("0102").append("0000");
        String[] bottle = BGBluetoothCommResponse.parseBottleInfo("bottleInfo", Bg1Control.getBottleInfoFromQR(code.toString()));
        assertArrayEquals(new String[] {String.valueOf(0x01023065L), "2024-03-05", "25"}, bottle);

        // 15-01-15 marks the ten-strip bottle; a code of another length carries no bottle
        String tenStrips = code.substring(0, 44) + "0500" + "1E2F" + "0000" + "0000";
        assertEquals("10", BGBluetoothCommResponse.parseBottleInfo("bottleInfo", Bg1Control.getBottleInfoFromQR(tenStrips))[2]);
        assertArrayEquals(new String[3], BGBluetoothCommResponse.parseBottleInfo("bottleInfo", Bg1Control.getBottleInfoFromQR("ABCD")));
    }
}
