/*
 * Checks GlideRoundImage on a solid red 40×40 bitmap: the corner pixel must turn transparent while
 * the centre stays red.
 */
package com.ellelor.igluco.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Robolectric really draw, so getPixel reads rendered pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideRoundImageTest {

    @Test
    public void cornersAreCutByTheGivenRadius() {
        Bitmap source = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);

        // BitmapPoolAdapter keeps no bitmaps, so the transform draws into a newly allocated one.
        Bitmap rounded = new GlideRoundImage(10f).transform(new BitmapPoolAdapter(), source, 40, 40);

        // (0,0) lies outside the 10-pixel corner arc, so nothing is painted there, while (20,20)
        // is the centre of the image.
        assertEquals(Color.TRANSPARENT, rounded.getPixel(0, 0));
        assertEquals(Color.RED, rounded.getPixel(20, 20));
    }
}
