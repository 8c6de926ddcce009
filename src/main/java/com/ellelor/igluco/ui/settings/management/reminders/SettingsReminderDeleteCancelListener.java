/*
 * Closes the adapter's delete dialog on click; adapter must be set before any click.
 */
package com.ellelor.igluco.ui.settings.management.reminders;

import android.view.View;

class SettingsReminderDeleteCancelListener implements View.OnClickListener {

	SettingsReminderAdapter adapter;

	@Override
	public void onClick(View v) {
		adapter.deleteDialog.dismiss();
	}
}
