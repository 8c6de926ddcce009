/*
 * Glide bitmap transformation that redraws each source bitmap inside a rounded rectangle whose
 * corner radius is set at construction. The output is an ARGB_8888 bitmap taken from the pool when
 * one is available.
 */
package com.ellelor.igluco.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class GlideRoundImage extends BitmapTransformation {
    private float radius ;

    public GlideRoundImage(float radius) {
        this.radius = radius;
    }

    /**
     * The output keeps the source's own size and ignores outWidth and outHeight. A clamped
     * BitmapShader paints the source only inside the rounded rectangle, so with radius 16 each
     * corner is cut along a 16-pixel arc.
     */
    private Bitmap roundBitmap(BitmapPool mBitmapPool, Bitmap source) {
        if (source == null) {
            return null;
        }
        Bitmap result = mBitmapPool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        // Creates a new bitmap of the same size when the pool has none to give.
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0F, 0F, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundBitmap(pool, toTransform);
    }

    /**
     * Adds nothing to the digest, so the disk cache key does not include the radius.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        
    }
}
