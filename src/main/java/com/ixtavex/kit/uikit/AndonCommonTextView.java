/*
 * A text view that adds no behavior to AppCompatTextView. Each of its three constructors passes
 * its arguments straight to the matching superclass constructor.
 */
package com.ixtavex.kit.uikit;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * @ClassName: AndonCommonTextView
 * @Description: 通用文本控件
 *
 */
public class AndonCommonTextView extends AppCompatTextView {
    /**
     * Unlike the tag in the image view, this is an instance field, so every text view holds its
     * own field.
     */
    private final String logTag = AndonCommonTextView.class.getSimpleName();

    public AndonCommonTextView(@NonNull Context context) {
        super(context);
    }

    public AndonCommonTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AndonCommonTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
