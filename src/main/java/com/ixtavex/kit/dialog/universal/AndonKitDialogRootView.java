/*
 * A FrameLayout that wraps the dialog content, clips everything it draws (background included) to
 * a rounded rectangle, and can cap its measured size. The clip path depends on both the radii from
 * setCornerRadii and the size recorded in onSizeChanged. updateClipPath rebuilds it when either
 * changes, and draw applies it before drawing. onMeasure passes the parent's specs through
 * limitWidth and limitHeight, which swap in AT_MOST caps when maxWidth or maxHeight is positive.
 */
package com.ixtavex.kit.dialog.universal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AndonKitDialogRootView extends FrameLayout {

    /**
     * The last size seen in onSizeChanged; the clip rectangle spans from 0,0 to these values.
     */
    private int contentWidth;
    private int contentHeight;
    /**
     * Zero or less means no cap on that axis.
     */
    private int maxWidth;
    private int maxHeight;
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomRightRadius;
    private float bottomLeftRadius;

    /**
     * Empty until updateClipPath first runs; the same object is reset and reused on each rebuild.
     */
    private Path clipPath = new Path();

    private void init() {
    }

    public AndonKitDialogRootView(@NonNull Context context) {
        this(context, null);
    }

    public AndonKitDialogRootView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AndonKitDialogRootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 根据圆角更新裁剪路径
     *
     * @return 当前实例, 可链式调用
     */
    private AndonKitDialogRootView updateClipPath() {
        clipPath.reset();
        // An x and a y radius per corner, clockwise from top-left.
        float[] radii = new float[8];

        radii[0] = radii[1] = topLeftRadius;
        radii[2] = radii[3] = topRightRadius;

        radii[4] = radii[5] = bottomRightRadius;
        radii[6] = radii[7] = bottomLeftRadius;

        // For example, a 300x200 view with all radii at 16 gets 16px rounded corners; before any
        // size is known, the rectangle is 0x0.
        clipPath.addRoundRect(new RectF(0, 0, contentWidth, contentHeight), radii, Path.Direction.CW);
        invalidate(); // 触发重绘
        return this;
    }

    /**
     * 限制高度
     *
     * @param heightMeasureSpec 原始高度
     * @return 调整后的高度
     */
    public int limitHeight(int heightMeasureSpec) {
        // The cap replaces the parent's spec instead of combining with it: with maxHeight 600,
        // both EXACTLY 1000 and AT_MOST 400 become AT_MOST 600.
        if (maxHeight > 0) {
            return MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        return heightMeasureSpec;
    }

    /**
     * 限制宽度
     *
     * @param widthMeasureSpec 原始宽度
     * @return 调整后的宽度
     */
    public int limitWidth(int widthMeasureSpec) {
        if (maxWidth > 0) {
            return MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
        }
        return widthMeasureSpec;
    }

    @Override
    public void draw(Canvas canvas) {
        // Clipping in draw rather than in dispatchDraw also cuts the background drawable, not just
        // the children.
        canvas.clipPath(clipPath); // 应用裁剪路径
        super.draw(canvas);
    }

    public AndonKitDialogRootView setCornerRadii(float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomRightRadius = bottomRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        updateClipPath();
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(limitWidth(widthMeasureSpec), limitHeight(heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips the path rebuild and redraw when the size has not changed.
        if (contentWidth == w && contentHeight == h) {
            return;
        }
        contentWidth = w;
        contentHeight = h;
        updateClipPath();
    }

    /**
     * 设置最大高度
     *
     * @param maxHeight 最大高度
     */
    public void setMaxHeight(int maxHeight) {
        // invalidate only redraws; the new cap is used the next time the view is measured.
        this.maxHeight = maxHeight;
        invalidate();
    }

    /**
     * 设置最大宽度
     *
     * @param maxWidth 最大宽度
     */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        invalidate();
    }
}
