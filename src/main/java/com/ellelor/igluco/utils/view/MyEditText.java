/*
 * Edit text that keeps the cursor pinned to the end of its text and swallows rapid repeated
 * touches.
 */
package com.ellelor.igluco.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class MyEditText extends AppCompatEditText {

	private long lastClickTime = 0;

	public MyEditText(Context context) {
		super(context);
	}
	@Override   
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);

		// Any selection change, including a user tap, is moved to the end of the text.
		this.setSelection(getText().length());
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			long currentTime = System.currentTimeMillis();
			// A down event within 500 ms of the previous one is consumed, and every down resets
			// the clock: taps at 0, 300 and 900 ms let through the first and the third.
			if (currentTime - lastClickTime < 500) {
				lastClickTime = currentTime;
				return true;
			} else {
				lastClickTime = currentTime;
			}
		}
		return super.onTouchEvent(event);
	}

	public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }   

}
