/*
 * Dismisses the confirmDialog of the EuropeUserAuthorizedActivity held in outerActivity, which
 * must be set before any click.
 */
package com.ellelor.igluco.ui.secondVerification;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
	EuropeUserAuthorizedActivity outerActivity;
	@Override
	public void onClick(View v) {
		outerActivity.confirmDialog.dismiss();
	}
}
