package com.ixtavex.kit.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * @Description: 非复合型自定义view需要继承于此父类，
 * 只考虑 wrap-content 和 精确值两种情况，
 * 其余情况统一划为wrap-content
 */
public abstract class AndonCustomView extends View {

    protected int measuredWidth;
    protected int measuredHeight;

    public AndonCustomView(Context context) {
        // Chains to the three-argument constructor with null attrs and defStyleAttr 0, so only one
        // constructor calls super.
        this(context, null);
    }

    public AndonCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AndonCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Get default height value.
     *
     * @return the default height
     */
    protected abstract int getDefaultHeight();

    /**
     * Get default width value.
     *
     * @return the default width
     */
    protected abstract int getDefaultWidth();

    /**
     * Resolve size.
     *
     * @param size        the size
     * @param measureSpec the measure spec
     * @return the int
     */
    private int resolveMeasuredSize(int size, int measureSpec) {
        int resultSize;
        // AT_MOST and UNSPECIFIED use the subclass default, AT_MOST capped at the spec size. Any mode
        // value outside the three listed also falls through to the default.
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                resultSize = specSize;
                break;
            case MeasureSpec.AT_MOST:
                resultSize = Math.min(size, specSize);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                resultSize = size;
        }
        return resultSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super's result is replaced by setMeasuredDimension below. The fields keep the last
        // measured size for subclasses to draw with.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measuredWidth = resolveMeasuredSize(getDefaultWidth(), widthMeasureSpec);
        measuredHeight = resolveMeasuredSize(getDefaultHeight(), heightMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

}
