/*
 * Draws the image clipped to the area below a wavy fill line, and animates the wave by drawing and
 * rescheduling itself. Each partial draw advances the wave phase and schedules run about 30 ms
 * later; run only invalidates, which leads to the next draw. A level change also invalidates.
 * Alpha and colour filter are passed on to the image, while the opacity stays translucent.
 */
package com.ellelor.igluco.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

/**
 * Shows the given image filled from the bottom up to its level (0 to 10000), with a moving wave
 * along the fill line. Level 10000 shows the whole image.
 */
public class WaveDrawable extends Drawable implements Runnable {
    private static final int FRAME_DELAY = 30;
    private final Drawable image;
    private final Path clipPath = new Path();
    private float phase = 0;

    public WaveDrawable(Context context, int imageRes) {
        image = ContextCompat.getDrawable(context, imageRes);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        image.setBounds(bounds);
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public int getIntrinsicWidth() {
        return image.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return image.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int level = getLevel();
        // Full and empty levels return early, before the reschedule at the end, so the wave
        // animates only while partly filled.
        if (level >= 10000) {
            image.draw(canvas);
            return;
        }
        if (level <= 0 || bounds.isEmpty()) {
            return;
        }
        // Example: height 300 and level 5000 give waterY = bottom - 150.
        float waterY = bounds.bottom - bounds.height() * level / 10000f;
        // The amplitude is capped by the space above the fill line, so near-full levels do not
        // push the crests past the top edge.
        float amplitude = Math.min(bounds.height() / 30f, waterY - bounds.top);
        clipPath.reset();
        clipPath.moveTo(bounds.left, bounds.bottom);
        // Points every 4 px, with one sine period across the full width, shifted by phase.
        for (int x = bounds.left; x <= bounds.right; x += 4) {
            double angle = 2 * Math.PI * (x - bounds.left) / bounds.width() + phase;
            clipPath.lineTo(x, waterY + (float) (amplitude * Math.sin(angle)));
        }
        clipPath.lineTo(bounds.right, bounds.bottom);
        clipPath.close();
        canvas.save();
        canvas.clipPath(clipPath);
        image.draw(canvas);
        canvas.restore();
        phase += 0.2f;
        scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
    }

    @Override
    public void run() {
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        image.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        image.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
