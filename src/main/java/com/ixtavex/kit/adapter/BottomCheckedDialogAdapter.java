/*
 * Shows each string as a bottom dialog row's middle text, hides the left text and checkbox, and
 * colors the text by a per-position checked flag.
 */
package com.ixtavex.kit.adapter;

import android.util.SparseBooleanArray;

import com.ixtavex.kit.AdapterHelper;
import com.ixtavex.kit.R;

public class BottomCheckedDialogAdapter extends QuickAdapter<String> {
    private SparseBooleanArray checkedStates = new SparseBooleanArray();

    @Override
    public int getLayoutId() {
        return R.layout.andon_kit_dialog_checked_bottom;
    }

    @Override
    public void convertHelper(AdapterHelper helper, String item, int position) {
        helper.setText(R.id.tv_middle, item);
        helper.setVisible(R.id.tv_left, false);
        helper.setVisible(R.id.tv_middle, true);
        // Positions never set read as false and get black. Both branches set a color because a
        // recycled row keeps its last one.
        if (checkedStates.get(position)) {
            helper.setTextColor(R.id.tv_middle, R.color.andon_color_theme_main);
        } else {
            helper.setTextColor(R.id.tv_middle, R.color.common_color_black);
        }
        helper.setVisible(R.id.checkbox, false);
    }
}
