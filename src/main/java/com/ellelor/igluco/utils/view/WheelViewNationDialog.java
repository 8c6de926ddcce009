/*
 * Adapts the base nation wheel's listener to the dialog's interface: setOnWheelViewListener wraps
 * the given listener in a base listener that passes each onSelected call, with the same index and
 * item, on to onItemSelected.
 */
package com.ellelor.igluco.utils.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The nation wheel of ChangeNationDialog; its listener names the callback onItemSelected.
 */
public class WheelViewNationDialog extends WheelViewNation {

    public interface OnWheelViewListener {
        void onItemSelected(int selectedIndex, String item);
    }

    public WheelViewNationDialog(Context context) {
        super(context);
    }

    public WheelViewNationDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnWheelViewListener(final OnWheelViewListener listener) {
        super.setOnWheelViewListener(new WheelViewNation.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // The listener must be non-null; it is only dereferenced when a selection arrives,
                // not when it is set.
                listener.onItemSelected(selectedIndex, item);
            }
        });
    }
}
