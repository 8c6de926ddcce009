package com.ixtavex.kit.utils;

import android.content.Context;

/**
 * Screen size helpers.
 */
public class AndonScreenUtils {

    private AndonScreenUtils() {
    }

    /**
     * Width in pixels of the display the context's resources describe.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
