/*
 * A ClickableSpan that forwards taps to an optional listener and draws its text with no underline.
 */
package com.ixtavex.kit.uikit;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * @Description: 可点击的文本
 *
 */
public class AndonClickableSpan extends ClickableSpan {

    private OnClickListener listener;

    public AndonClickableSpan(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // A null listener is allowed by the constructor and makes taps do nothing.
        if (null != listener) {
            listener.onSpanClick();
        }
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // super is not called, so the link color is not applied either; the text keeps the color
        // the TextPaint already has.
        paint.setUnderlineText(false);
    }

    public interface OnClickListener {
        void onSpanClick();
    }

}
