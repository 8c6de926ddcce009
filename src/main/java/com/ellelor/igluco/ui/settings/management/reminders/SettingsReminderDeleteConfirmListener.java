/*
 * Handles the confirm button of the delete dialog: it deletes the reminder at position through
 * SettingFragmentDelegate and only if that succeeds removes it from the adapter's list and
 * refreshes it. Message 1 goes to the handler once the list is empty.
 */
package com.ellelor.igluco.ui.settings.management.reminders;

import android.view.View;

import com.ellelor.igluco.db.ReminderDataClass;
import com.ellelor.igluco.model.settings.dao.SettingFragmentDelegate;

// 对话框确定删除按钮点击事件
class SettingsReminderDeleteConfirmListener implements View.OnClickListener {

	int position;
	SettingsReminderAdapter adapter;

	@Override
	public void onClick(View v) {
		boolean isDeleted = SettingFragmentDelegate.getInstance(adapter.context)
				.deleteReminder(adapter.reminders.get(position));
		// 更新数据库和界面
		if (isDeleted) {
			adapter.reminders.remove(position);
			adapter.notifyDataSetChanged();
			// 没有提醒事件的时候通知handler
			if (adapter.reminders.size() == 0) {
				adapter.handler.sendEmptyMessage(1);
			}
		}
		// The dialog closes whether or not the delete succeeded.
		adapter.deleteDialog.dismiss();
	}
}
