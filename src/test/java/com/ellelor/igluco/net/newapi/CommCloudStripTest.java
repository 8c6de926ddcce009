/*
 * Checks that CommCloudStrip asks for the host list without being initialised first. The subclass
 * records the what of each networkResult call. The test sleeps 50 ms and idles the main looper up
 * to 100 times, about five seconds, until an answer comes, and that answer must be Get_Host_List.
 */
package com.ellelor.igluco.net.newapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ellelor.igluco.net.CloudStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommCloudStripTest {

    @Test
    public void theHostListIsAskedForWithoutInit() throws Exception {
        CloudStandIn.start();
        List<Integer> answered = new ArrayList<>();
        new CommCloudStrip() {
            @Override
            protected void networkResult(int what, Object result) {
                answered.add(what);
            }
        }.get_HostList();
        for (int i = 0; i < 100 && answered.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of(CloudConstant.Get_Host_List), answered);
    }
}
