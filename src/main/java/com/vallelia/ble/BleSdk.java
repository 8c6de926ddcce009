package com.vallelia.ble;

import android.content.Context;

import com.vallelia.ble.common.ContextHelper;

/**
 * Entry of the watch SDK; it works in the application's context.
 */
public class BleSdk {

    public static Context getContext() {
        return ContextHelper.getContext();
    }
}
