/*
 * Dismisses its dialog on any click of the view it is attached to; the dialog field must be set
 * first.
 */
package com.ixtavex.kit.dialog.universal;

import android.view.View;

class AndonKitDialogDismissClickListener implements View.OnClickListener {
    AndonKitDialog dialog;
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
