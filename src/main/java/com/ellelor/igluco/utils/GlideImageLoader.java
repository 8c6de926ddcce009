/*
 * Banner image loader that loads the path through Glide with a placeholder drawable, only while
 * Method.isActivityRunning reports MainActivity; otherwise the view is left unchanged. path must
 * be a String or the cast throws.
 */
package com.ellelor.igluco.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.youth.banner.loader.ImageLoader;

import brivaza.androidBg.start.R;

public   class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(final Context context, Object path, ImageView imageView) {
        if(Method.isActivityRunning(context, "MainActivity")){
            ((RequestBuilder) Glide.with(context).load((String) path).placeholder(R.drawable.banner_1)).into(imageView);
        }
    }
}
