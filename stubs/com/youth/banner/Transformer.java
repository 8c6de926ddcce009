/*
 * Stand-in for the Banner 1.4 library (com.youth.banner), which is not served by Maven Central
 * (only its 2.x line, with another API, is). It shows the given images in a pager, pages on by
 * itself and reports taps to the listener.
 */
package com.youth.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page change animations.
 */
public class Transformer {

    /** Pages slide in side by side. */
    public static final ViewPager.PageTransformer Default = new ViewPager.PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
        }
    };
}
