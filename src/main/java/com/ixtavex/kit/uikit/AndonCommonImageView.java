/*
 * An image view that adds no behavior to AppCompatImageView. Each of its three constructors passes
 * its arguments straight to the matching superclass constructor, so it acts exactly like the
 * AppCompat image view.
 */
package com.ixtavex.kit.uikit;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * @ClassName: AndonCommonImageView
 * @Description: 通用图片控件，兼具ImageView的所有功能
 *
 */
public class AndonCommonImageView extends AppCompatImageView {
    /**
     * Static, so one value is shared by every instance.
     */
    private static final String logTag = AndonCommonImageView.class.getSimpleName();
    public AndonCommonImageView(@NonNull Context context) {
        super(context);
    }

    public AndonCommonImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * defStyleAttr names the theme attribute that supplies default styles; 0 means no default
     * style.
     */
    public AndonCommonImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
