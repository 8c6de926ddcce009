package com.ixtavex.kit.utils;

import android.content.Context;

/**
 * dp / px conversion.
 */
public class AndonDensityUtils {

    private AndonDensityUtils() {
    }

    /**
     * Rounded to the nearest pixel.
     */
    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
