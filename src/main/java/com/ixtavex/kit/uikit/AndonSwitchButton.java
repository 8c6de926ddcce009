package com.ixtavex.kit.uikit;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * The switch at the right of a list item.
 */
public class AndonSwitchButton extends SwitchCompat {

    public AndonSwitchButton(Context context) {
        super(context);
    }

    public AndonSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
