/*
 * Cancel handler: if the dialog has a listener, it notifies onDismiss and then closes the dialog;
 * otherwise the tap does nothing.
 */
package com.ixtavex.kit.dialog;

import android.view.View;

class  AndonWheelPickerCancelListener implements  View.OnClickListener {
    AndonWheelPickerDialog dialog;

    @Override
    public void onClick(View v){
        if (dialog.listener != null) {
            dialog.listener.onDismiss();
            dialog.dismiss();
        }
    }
}
