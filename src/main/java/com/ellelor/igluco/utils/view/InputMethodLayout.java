package com.ellelor.igluco.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout of the screens with text input. It reports the soft keyboard opening or closing
 * from the change of its own height, since the window is resized when the keyboard shows.
 */
public class InputMethodLayout extends RelativeLayout {
    /** The keyboard has come up and the layout shrank. */
    public static final int KEYBOARD_STATE_SHOW = -3;
    /** The keyboard has gone and the layout grew back. */
    public static final int KEYBOARD_STATE_HIDE = -2;

    public interface onKeyboardsChangeListener {
        void onKeyboardStateChanged(int state);
    }

    private onKeyboardsChangeListener listener;

    public InputMethodLayout(Context context) {
        super(context);
    }

    public InputMethodLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputMethodLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnkeyboarddStateListener(onKeyboardsChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout (oldh 0) and width-only changes are no keyboard change.
        if (listener == null || oldh == 0 || h == oldh || w != oldw) {
            return;
        }
        listener.onKeyboardStateChanged(h < oldh ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
    }
}
