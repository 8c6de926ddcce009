package com.ellelor.igluco.utils.view;

import android.content.Context;

/**
 * The drawer indicator that morphs between the three-line menu icon and the back arrow.
 */
public class DrawerArrowDrawable extends androidx.appcompat.graphics.drawable.DrawerArrowDrawable {

    public DrawerArrowDrawable(Context context) {
        super(context);
    }

    /**
     * With flip set the arrow turns the other way while it goes back to the menu icon.
     */
    public void setFlip(boolean flip) {
        setVerticalMirror(flip);
    }
}
