/*
 * Confirm handler that fills the dialog's three result slots according to mode, passes them to the
 * listener and closes the dialog. Without a listener, the tap neither reports nor closes.
 */
package com.ixtavex.kit.dialog;

import android.view.View;

import com.ixtavex.kit.utils.AndonLogUtils;

class  AndonWheelPickerConfirmListener implements  View.OnClickListener{
    AndonWheelPickerDialog dialog;

    @Override
    public void onClick(View v){
        if (dialog.listener  != null) {
            if (dialog.mode == 2) {
                dialog.resultValues.set(0, dialog.unitPicker.getCurrentItemMessage());
                // Month is sent as a one-based number built from the wheel position, so position 0
                // becomes "1".
                dialog.resultValues.set(1, dialog.secondPicker.getCurrentItemPosition()+1 +"");
                dialog.resultValues.set(2, dialog.firstPicker.getCurrentItemMessage());

                dialog.listener.onConfirm(dialog.resultValues);
            } else if (dialog.mode == 1) {
                dialog.resultValues.set(0, dialog.secondPicker.getCurrentItemMessage());
                dialog.resultValues.set(1, dialog.firstPicker.getCurrentItemMessage());
                // A feet label containing ' together with an inch label containing '' marks a
                // feet-and-inches pick, so the third slot becomes "ft,in".
                if (dialog.secondPicker.getCurrentItemMessage().contains("'") && dialog.firstPicker.getCurrentItemMessage().contains("''")) {
                    dialog.resultValues.set(2, "ft,in");
                    dialog.listener.onConfirm(dialog.resultValues);
                } else {
                    // An inch label without '' is taken as a centimetre value, so the feet slot is
                    // cleared and the unit slot is set to "cm".
                    if (!dialog.firstPicker.getCurrentItemMessage().contains("''")) {
                        dialog.resultValues.set(0, "");
                        AndonLogUtils.logError("MyWheelPickerDialog", "滚轮控件身高--- 修正单位 --  原先单位是："+ dialog.unitPicker.getCurrentItemMessage() +"  修正后：cm");
                        dialog.resultValues.set(2, "cm");
                        dialog.listener.onConfirm(dialog.resultValues);
                    }
                }

            }
            // Runs for every mode once a listener is set, whether or not a result was sent.
            dialog.dismiss();
        }
    }



}
