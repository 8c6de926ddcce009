/*
 * Single-line text view whose overflowing text scrolls as a marquee with no repeat limit (-1), set
 * the same way in every constructor.
 */
package com.ellelor.igluco.utils.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollForeverTextView extends TextView {
    public ScrollForeverTextView(Context context) {
        super(context);
        this.setSingleLine();
        this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.setMarqueeRepeatLimit(-1);
    }

    public ScrollForeverTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setSingleLine();
        this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.setMarqueeRepeatLimit(-1);
    }

    public ScrollForeverTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setSingleLine();
        this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.setMarqueeRepeatLimit(-1);
    }

    /**
     * TextView runs a marquee only while focused, so always reporting focus keeps the text
     * scrolling without real focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
