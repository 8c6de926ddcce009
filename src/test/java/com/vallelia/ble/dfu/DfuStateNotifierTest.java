/*
 * Registers a listener on the DfuStateNotifier singleton that records each state it hears. The
 * test then starts an upgrade with an empty DFUConfig and checks that the listener heard prepare,
 * then fail with CONFIG_PARAS_ERROR, in that order. The listener is removed in finally so that the
 * shared singleton carries no listener into other tests, even when an assertion fails.
 */
package com.vallelia.ble.dfu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DfuStateNotifierTest {

    @Test
    public void aRegisteredListenerHearsTheUpgradeStates() {
        final List<String> heard = new ArrayList<>();
        // Each callback appends a word to one list, so the list's toString shows both which states
        // were heard and their order.
        DFUState.IListener listener = new DFUState.IListener() {
            public void onPrepare() { heard.add("prepare"); }
            public void onReady() { heard.add("ready"); }
            public void onStarted() { heard.add("started"); }
            public void onProgress(int percent) { heard.add("progress"); }
            public void onRetry(int retryCount) { heard.add("retry"); }
            public void onCanceled() { heard.add("canceled"); }
            public void onSuccess() { heard.add("success"); }
            public void onFail(DFUState.FailReason code) { heard.add("fail " + code); }
        };
        DfuStateNotifier.getInstance().addListener(listener);
        try {
            // a config without a firmware file is refused
            assertFalse(DfuManager.getInstance().startUpgrade(new DFUConfig()));
            // The main looper is idled so that any state posted to the main thread is delivered
            // before the list is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("[prepare, fail CONFIG_PARAS_ERROR]", heard.toString());
        } finally {
            DfuStateNotifier.getInstance().removeListener(listener);
        }
    }
}
