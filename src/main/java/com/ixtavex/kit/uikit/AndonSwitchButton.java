package com.ixtavex.kit.uikit;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * 列表项右侧的开关
 */
public class AndonSwitchButton extends SwitchCompat {

    public AndonSwitchButton(Context context) {
        super(context);
    }

    public AndonSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
