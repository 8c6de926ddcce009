/*
 * Describes one reminder alarm for a user: which tasks it covers, when it fires and how it alerts.
 * It implements Serializable, so an instance can be written out and read back whole. All state
 * lives in the fields, which are read and written through plain accessors with no checks.
 */
package com.ellelor.igluco.db;

import java.io.Serializable;

public class ReminderDataClass implements Serializable
{
	/**
	 * Fixed at 1L so that Java serialization keeps accepting streams written with this class;
	 * changing it makes previously serialized reminders fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String iHealthCloudID; // 闹钟所属的用户ID
	private String alarmID;
	private boolean isInjection; // 注射胰岛素
	private boolean isTestBG; // 测血糖
	private boolean isTakeMedicine; // 吃药

	private int isOpen; // 闹钟开关
	/**
	 * Hour and minute are stored apart from alarmDate, and no method here combines them or checks
	 * their range.
	 */
	private int alarmHour;
	private int alarmMin;
	private int isRepeatOpen;
	private int isVibrate;
	private int isRepeat;
	private long alarmDate;
	private int alarmMusic;
	private boolean isSnooze;
	private int isNever;
	/**
	 * Starts at 0 through both this initializer and the no-argument constructor; neither
	 * constructor takes it as an argument.
	 */
	private int isSelectedFlag = 0;

	public long getAlarmDate()
	{
		return alarmDate;
	}

	public int getAlarmHour()
	{
		return alarmHour;
	}

	public String getAlarmID()
	{
		return alarmID;
	}

	public int getAlarmMin()
	{
		return alarmMin;
	}

	public int getAlarmMusic()
	{
		return alarmMusic;
	}

	public int getIsNever()
	{
		return isNever;
	}

	public int getIsOpen()
	{
		return isOpen;
	}

	public int getIsRepeat()
	{
		return isRepeat;
	}

	public int getIsRepeatOpen()
	{
		return isRepeatOpen;
	}

	public int getIsSelectedFlag()
	{
		return isSelectedFlag;
	}

	public int getIsVibrate()
	{
		return isVibrate;
	}

	public String getiHealthCloudID()
	{
		return iHealthCloudID;
	}

	/**
	 * The boolean flags use JavaBean naming, so the accessors are isInjection/setInjection rather
	 * than getIsInjection; renaming them changes the property name that bean-based tools see.
	 */
	public boolean isInjection()
	{
		return isInjection;
	}

	public boolean isSnooze()
	{
		return isSnooze;
	}

	public boolean isTakeMedicine()
	{
		return isTakeMedicine;
	}

	public boolean isTestBG()
	{
		return isTestBG;
	}

	public void setAlarmDate(long alarmDate)
	{
		this.alarmDate = alarmDate;
	}

	public void setAlarmHour(int alarmHour)
	{
		this.alarmHour = alarmHour;
	}

	public void setAlarmID(String alarmID)
	{
		this.alarmID = alarmID;
	}

	public void setAlarmMin(int alarmMin)
	{
		this.alarmMin = alarmMin;
	}

	public void setAlarmMusic(int alarmMusic)
	{
		this.alarmMusic = alarmMusic;
	}

	public void setInjection(boolean isInjection)
	{
		this.isInjection = isInjection;
	}

	public void setIsNever(int isNever)
	{
		this.isNever = isNever;
	}

	public void setIsOpen(int isOpen)
	{
		this.isOpen = isOpen;
	}

	public void setIsRepeat(int isRepeat)
	{
		this.isRepeat = isRepeat;
	}

	public void setIsRepeatOpen(int isRepeatOpen)
	{
		this.isRepeatOpen = isRepeatOpen;
	}

	public void setIsSelectedFlag(int isSelectedFlag)
	{
		this.isSelectedFlag = isSelectedFlag;
	}

	public void setIsVibrate(int isVibrate)
	{
		this.isVibrate = isVibrate;

	}

	public void setSnooze(boolean isSnooze)
	{
		this.isSnooze = isSnooze;
	}

	public void setTakeMedicine(boolean isTakeMedicine)
	{
		this.isTakeMedicine = isTakeMedicine;
	}

	public void setTestBG(boolean isTestBG)
	{
		this.isTestBG = isTestBG;
	}

	public void setiHealthCloudID(String iHealthCloudID)
	{
		this.iHealthCloudID = iHealthCloudID;
	}

	/**
	 * Only the two strings and isSelectedFlag are set here; the booleans start false and the other
	 * ints start at 0 by Java defaults.
	 */
	public ReminderDataClass()
	{
		iHealthCloudID = "";
		alarmID = "";
		isSelectedFlag = 0;
	}

	/**
	 * alarmHour, alarmMin, isRepeatOpen and isVibrate are not parameters, so they stay 0 until
	 * their setters are called after construction.
	 */
	public ReminderDataClass(String iHealthCloudID, String alarmID, boolean isInjection, boolean isTestBG, boolean isTakeMedicine, int isOpen, int isRepeat, long alarmDate, int alarmMusic, boolean isSnooze,
			int isNever)
	{
		super();
		this.iHealthCloudID = iHealthCloudID;
		this.alarmID = alarmID;
		this.isInjection = isInjection;
		this.isTestBG = isTestBG;
		this.isTakeMedicine = isTakeMedicine;
		this.isOpen = isOpen;
		this.isRepeat = isRepeat;
		this.alarmDate = alarmDate;
		this.alarmMusic = alarmMusic;
		this.isSnooze = isSnooze;
		this.isNever = isNever;
	}

}
