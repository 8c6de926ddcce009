/*
 * Implements both callbacks as no-ops, so a caller can extend it and override only the one it
 * needs.
 */
package com.ixtavex.kit.dialog.wheelpicker;

import java.util.List;

public class SimpleOnHintDialogListener implements OnHintDialogListener {

    @Override
    public void onDismiss() {

    }

    @Override
    public void onConfirm(List<String> selectList) {

    }
}
