/*
 * Paints the scan overlay on each draw: four translucent rectangles around CameraManager's framing
 * square, a white outline, then a green line. Each draw schedules a redraw of only the square 80
 * ms later, so the line moves 8 pixels down per redraw while the view keeps drawing.
 */
package com.ellelor.igluco.ZxingView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ellelor.igluco.Zxing.camera.CameraManager;

/**
 * Drawn over the camera preview: it darkens everything but the framing square, outlines the
 * square and moves a scan line through it.
 */
public final class ViewfinderView extends View {
    private static final long ANIMATION_DELAY = 80L;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraManager cameraManager;
    private int scanLineY = -1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void drawViewfinder() {
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Until setCameraManager is called there is no square to draw around, so nothing is
        // painted.
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        // 0x60000000 is black at alpha 0x60, 96 of 255, so the preview stays visible through the
        // shade.
        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
        canvas.drawRect(frame, paint);

        // With top 300 and bottom 700 the line starts at 300 (from the initial -1), steps 308, 316
        // up to 700, then 708 fails the check and it returns to 300.
        if (scanLineY < frame.top || scanLineY > frame.bottom) {
            scanLineY = frame.top;
        }
        paint.setColor(Color.GREEN);
        canvas.drawLine(frame.left, scanLineY, frame.right, scanLineY, paint);
        scanLineY += 8;
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
