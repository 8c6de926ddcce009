/*
 * Builds one list row per reminder, showing the alarm time in 12-hour form with AM/PM, the weekday
 * repeat markers, which of the measurement, insulin and oral-medication reminders apply, and an
 * on/off switch. In delete mode each row shows a checkbox: taps flip the reminder's selected flag,
 * update selectedPositions and pass the selected reminders to the hosting context through
 * OnButtonClickListener. Outside delete mode, the switch saves the new on/off state through
 * SettingFragmentDelegate and refreshes the list only if the save succeeds. The package's dialog
 * listeners use deleteDialog, reminders, context and handler to delete a reminder and to report
 * when the list becomes empty.
 */
package com.ellelor.igluco.ui.settings.management.reminders;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.ReminderDataClass;
import com.ellelor.igluco.model.settings.dao.SettingFragmentDelegate;
import com.ellelor.igluco.utils.Utils;
import com.ellelor.igluco.utils.view.MaterialDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import brivaza.androidBg.start.R;

public class SettingsReminderAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * These row widgets are reassigned on every getView call, so outside getView they point to the
	 * row built last; the click handlers use checkImages and switchImages instead.
	 */
	private ImageView sunImage, monImage, tuesImage, wedImage, thuImage, friImage, satImage; // 星期标志图
	private RelativeLayout takeMeasurementLayout, takeInsulinLayout, takeOralMedsLayout; // 是否吃药
																						// 是否测量
																						// 是否注射胰岛素的显示布局
	private TextView timeAmPmText, reminderTimeText; // 提醒时间 和 上午下午
	private RelativeLayout switchLayout, deleteLayout; // 闹钟开关布局 和 删除布局
	private ImageView switchImage, checkImage; // 闹钟开关控件 和 选择删除控件
	MaterialDialog deleteDialog; // 删除的对话框
	private boolean deleteMode = false; // true：显示闹钟的选择删除控件
	/**
	 * Positions of ticked reminders, cleared on construction; their order sets the order of the
	 * list passed to onSelectionChanged.
	 */
	public ArrayList<Integer> selectedPositions = new ArrayList<>(); // 被选中删除的闹钟的position集合
	private ArrayList<ImageView> switchImages = new ArrayList<>(); // 闹钟开关的imageview集合
	/**
	 * Replaced in each getView call by the digits of the reminder's repeat value; index 0 drives
	 * the Sunday marker, and 1 to 6 drive Monday to Saturday.
	 */
	private int[] repeatFlags = new int[8]; // 每个闹钟的重复标识 星期日-星期六
	private Date date;
	Context context; // 上下文对象
	List<ReminderDataClass> reminders; // 数据集合
	Handler handler; // 用于 和 其他类通信
	private ImageView[] checkImages; // 闹钟选择的集合

	public SettingsReminderAdapter(Context context, List<ReminderDataClass> reminders, boolean deleteMode,
			Handler handler) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.reminders = reminders;
		this.deleteMode = deleteMode;
		this.handler = handler;
		date = new Date();
		// One slot per reminder present when the adapter is built; getView stores each row's
		// checkbox at its position.
		checkImages = new ImageView[reminders.size()];
		// The context must implement OnButtonClickListener, or this cast throws
		// ClassCastException.
		listener = (OnButtonClickListener) context;
		selectedPositions.clear();
	}

	public OnButtonClickListener listener;

	public interface OnButtonClickListener {
		public void onSelectionChanged(ArrayList<ReminderDataClass> selectedReminders);
	}

	@Override
	public int getCount() {
		return reminders.size();
	}

	@Override
	public Object getItem(int position) {
		return reminders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so each row gets
		// its own widgets and listeners.
		View view = inflater.inflate(R.layout.reminders_item, null);
		// 获取重复标识的数组
		repeatFlags = Utils.toDigitArray(reminders.get(position).getIsRepeat());
		// 获取控件
		reminderTimeText = (TextView) view.findViewById(R.id.remindertime_txt);
		timeAmPmText = (TextView) view.findViewById(R.id.time2_txt);
		reminderTimeText.setTypeface(MyApplication.regularTypeface);
		timeAmPmText.setTypeface(MyApplication.regularTypeface);
		// 闹钟重复标识控件
		monImage = (ImageView) view.findViewById(R.id.mon_img);
		tuesImage = (ImageView) view.findViewById(R.id.tues_img);
		wedImage = (ImageView) view.findViewById(R.id.wed_img);
		thuImage = (ImageView) view.findViewById(R.id.thu_img);
		friImage = (ImageView) view.findViewById(R.id.fri_img);
		satImage = (ImageView) view.findViewById(R.id.sat_img);
		sunImage = (ImageView) view.findViewById(R.id.sun_img);
		// 闹钟提醒标识控件
		takeMeasurementLayout = (RelativeLayout) view.findViewById(R.id.takemeasurement_rel);
		takeInsulinLayout = (RelativeLayout) view.findViewById(R.id.takeinsulin_rel);
		takeOralMedsLayout = (RelativeLayout) view.findViewById(R.id.takeoralmeds_rel);
		// 闹钟开关
		switchImage = (ImageView) view.findViewById(R.id.switch_img);
		switchLayout = (RelativeLayout) view.findViewById(R.id.switch_rel);
		// 闹钟选择控件
		deleteLayout = (RelativeLayout) view.findViewById(R.id.delreminder_rel);
		checkImage = (ImageView) view.findViewById(R.id.reminder_check_img);
		// The tag records the row position, and the code below compares it with position before
		// changing the tick image.
		checkImage.setTag(position);
		checkImages[position] = checkImage;
		// 设置闹钟开关控件的tag
		switchImage.setTag(position);
		// Each slot holds the switch image of the row most recently built for that position.
		while (switchImages.size() <= position)
			switchImages.add(null);
		switchImages.set(position, switchImage);
		// 根据每个闹钟的开关状态设置开关图片的显示
		if (reminders.get(position).getIsOpen() == 1) {
			if (position == (Integer) switchImages.get(position).getTag())
				switchImage.setImageResource(R.drawable.reminder_open);
		} else {
			if (position == (Integer) switchImages.get(position).getTag())
				switchImage.setImageResource(R.drawable.reminder_close);
		}
		// 删除闹钟模式-->选择要删除的闹钟
		if (deleteMode) {
			deleteLayout.setVisibility(View.VISIBLE);
			deleteLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int checkImageIndex = (Integer) checkImages[position].getTag(); // 获取选择控件的tag
					// The selected flag is stored on the reminder object, so it survives the row
					// being rebuilt by notifyDataSetChanged.
					int isSelected = (reminders.get(position)).getIsSelectedFlag();
					// 没有被选中
					if (isSelected == 0) {
						if (checkImageIndex == position) {
							// 设置被选中的图片样式
							checkImages[position].setImageResource(R.drawable.list_check_2);
							// 将该被选中的闹钟的position存放到集合中
							selectedPositions.add(position);
							// 重新设置该闹钟对象的状态标识为 被选中
							reminders.get(position).setIsSelectedFlag(1);
							// 去掉集合中重复的position
							for (int k = 0; k < selectedPositions.size(); k++) {
								for (int l = 0; l < k; l++) {
									if (selectedPositions.get(k) == selectedPositions.get(l)) {
										selectedPositions.remove(l);
									}
								}
							}
						}
					}
					// 被选中了
					else {
						if (checkImageIndex == position) {
							// 设置没被选中的图片样式
							checkImages[position].setImageResource(R.drawable.list_check_1);
							// 将该闹钟的position从集合中移除
							for (int m = 0; m < selectedPositions.size(); m++) {
								if (selectedPositions.get(m) == position) {
									selectedPositions.remove(m);
								}
							}
							// 重新设置该闹钟的对象状态标识为 没被选中
							reminders.get(position).setIsSelectedFlag(0);
						}
					}
					// After every tap the listener gets a new list built from selectedPositions;
					// the list is empty when nothing is ticked.
					ArrayList<ReminderDataClass> mSelecteds = new ArrayList<>();

					int selectedSize = selectedPositions.size();
					if (selectedSize > 0) {
						for (int i = 0; i < selectedSize; i++) {

							ReminderDataClass selectedReminder = reminders.get(selectedPositions.get(i));
							mSelecteds.add(selectedReminder);
						}
					}
					listener.onSelectionChanged(mSelecteds);
				}
			});
		} else {
			deleteLayout.setVisibility(View.GONE);
		}

		// 设置被选中的闹钟对象的选择状态图片
		if (checkImages.length > 0) {
			for (int i1 = 0; i1 < checkImages.length; i1++) {
				if (reminders.get(position).getIsSelectedFlag() == 1) {
					if ((Integer) checkImages[position].getTag() == position) {
						checkImages[position].setImageResource(R.drawable.list_check_2);
					}
				} else {
					if ((Integer) checkImages[position].getTag() == position) {
						checkImages[position].setImageResource(R.drawable.list_check_1);
					}
				}
			}
		}
		// 闹钟的重复标识
		if (repeatFlags[0] == 0) {
			sunImage.setImageResource(R.drawable.s_0);
		} else {
			sunImage.setImageResource(R.drawable.s_1);
		}
		if (repeatFlags[1] == 0) {
			monImage.setImageResource(R.drawable.m_0);
		} else {
			monImage.setImageResource(R.drawable.m_1);
		}
		if (repeatFlags[2] == 0) {
			tuesImage.setImageResource(R.drawable.t_0);
		} else {
			tuesImage.setImageResource(R.drawable.t_1);
		}
		if (repeatFlags[3] == 0) {
			wedImage.setImageResource(R.drawable.w_0);
		} else {
			wedImage.setImageResource(R.drawable.w_1);
		}
		if (repeatFlags[4] == 0) {
			thuImage.setImageResource(R.drawable.t_0);
		} else {
			thuImage.setImageResource(R.drawable.t_1);
		}
		if (repeatFlags[5] == 0) {
			friImage.setImageResource(R.drawable.f_0);
		} else {
			friImage.setImageResource(R.drawable.f_1);
		}
		if (repeatFlags[6] == 0) {
			satImage.setImageResource(R.drawable.s_0);
		} else {
			satImage.setImageResource(R.drawable.s_1);
		}

		int alarmHour = reminders.get(position).getAlarmHour();
		int alarmMin = reminders.get(position).getAlarmMin();
		String timeStr = "";
		// Converts the hour to 12-hour form: hour 14 becomes 2 with PM, hour 12 stays 12 with PM,
		// and hours up to 11 keep their value with AM.
		if (alarmHour > 12) {
			alarmHour = alarmHour - 12;
			timeAmPmText.setText("PM");
			if (alarmHour == 24)
				timeAmPmText.setText("AM");
		} else {
			timeAmPmText.setText("AM");
			if (alarmHour == 12)
				timeAmPmText.setText("PM");
		}
		// Minutes below 10 get a leading zero, so 14:05 shows as 2:05; the hour is never padded.
		if (alarmMin < 10)
			timeStr = alarmHour + ":0" + alarmMin;
		else
			timeStr = alarmHour + ":" + alarmMin;
		reminderTimeText.setText(timeStr);

		if (reminders.get(position).isInjection())
			takeInsulinLayout.setVisibility(View.VISIBLE);
		else
			takeInsulinLayout.setVisibility(View.GONE);

		if (reminders.get(position).isTestBG())
			takeMeasurementLayout.setVisibility(View.VISIBLE);
		else
			takeMeasurementLayout.setVisibility(View.GONE);

		if (reminders.get(position).isTakeMedicine())
			takeOralMedsLayout.setVisibility(View.VISIBLE);
		else
			takeOralMedsLayout.setVisibility(View.GONE);

		final int pos = position;
		switchLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps on the switch do nothing while delete mode is on.
				if (!deleteMode) {
					// 从关到开
					if (reminders.get(position).getIsOpen() == 0) {
						// 更新数据库
						reminders.get(position).setIsOpen(1);
						// updateReminder saves the flag that was just flipped; if the save fails,
						// the flag is set back so the model still matches what is stored.
						boolean success = SettingFragmentDelegate.getInstance(context)
								.updateReminder(reminders.get(position));
						// 更新界面
						if (success) {
							// The image changes at once, then notifyDataSetChanged rebuilds every
							// row from the model.
							switchImages.get(pos).setImageResource(R.drawable.reminder_open);
							// 这里需要更新
							notifyDataSetChanged();
						} else {
							reminders.get(position).setIsOpen(0);
						}

					}
					// 从开到关
					else {
						// 更新数据库
						reminders.get(position).setIsOpen(0);
						boolean success = SettingFragmentDelegate.getInstance(context)
								.updateReminder(reminders.get(position));
						// 更新界面
						if (success) {
							switchImages.get(pos).setImageResource(R.drawable.reminder_close);
							// 这里需要更新
							notifyDataSetChanged();
						} else {
							reminders.get(position).setIsOpen(1);
						}

					}
				}
			}
		});
		return view;
	}


}
