/*
 * Gives static helpers that load an image into an ImageView through Glide, centre-cropped, with a
 * placeholder and an error drawable, and that rotate a Bitmap by a given angle.
 */
package com.ixtavex.kit.image.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

public class AndonImageUtil {
    /**
     * No code here assigns this field, so it keeps its default of zero.
     */
    private static int errorResId;

    private AndonImageUtil() {
    }

    public static int getErrorResId() {
        // Both branches yield errorResId, so the result is always the field's value.
        return errorResId == 0 ? 0 : errorResId;
    }

    public static void loadImage(Context context, Object url, ImageView imageView, int placeholderResId) {
        Glide
                .with(context)
                .load(url)
                .centerCrop()
                .placeholder(placeholderResId)
                .error(getErrorResId())
                .into(imageView);
    }

    public static Bitmap rotateBitmap(float degree, @NonNull Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degree);

        // Returns a new bitmap sized to the rotated bounds, so a 100x50 bitmap turned 90 degrees
        // comes back 50x100; the input bitmap is left in place.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
