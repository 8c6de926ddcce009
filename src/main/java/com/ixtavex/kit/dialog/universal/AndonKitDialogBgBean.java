/*
 * Holds background settings and turns them into a GradientDrawable: a solid color when
 * gradientColors is null, otherwise a linear gradient along orientation, with the four corner
 * radii applied in both cases.
 */
package com.ixtavex.kit.dialog.universal;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class AndonKitDialogBgBean {
    public int color;
    public float topLeftRadius;
    public float topRightRadius;
    public float bottomRightRadius;
    public float bottomLeftRadius;
    public int[] gradientColors;
    public GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;

    /**
     * Returns a fresh drawable on each call, so drawables already handed out are not affected by
     * later field changes.
     */
    public GradientDrawable toDrawable() {
        float[] radii = new float[8];
        radii[0] = radii[1] = topLeftRadius;
        radii[2] = radii[3] = topRightRadius;
        radii[4] = radii[5] = bottomRightRadius;
        radii[6] = radii[7] = bottomLeftRadius;

        GradientDrawable drawable;
        // Any non-null gradientColors takes precedence over color.
        if (gradientColors == null) {
            drawable = new GradientDrawable();
            drawable.setColor(color == 0?Color.TRANSPARENT:color);
        } else {
            drawable = new GradientDrawable(orientation, gradientColors);
        }
        drawable.setCornerRadii(radii);
        return drawable;
    }
}
