/*
 * Closes its UnitsActivity's confirmDialog on click; the activity field must be set first.
 */
package com.ellelor.igluco.ui.settings.general;

import android.view.View;

class ConfirmDialogDismissListener implements View.OnClickListener {
	UnitsActivity activity;
	@Override
	public void onClick(View view) {
		activity.confirmDialog.dismiss();
	}
}
