/*
 * Stand-in for the Banner 1.4 library (com.youth.banner), which is not served by Maven Central
 * (only its 2.x line, with another API, is). It shows the given images in a pager, pages on by
 * itself and reports taps to the listener.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Puts one of the banner's images into its view.
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
