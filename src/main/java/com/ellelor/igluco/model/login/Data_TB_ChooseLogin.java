/*
 * Serializable holder for one login choice: a free-days string, a receive-time string and a
 * selected flag, each read and changed through its own getter and setter.
 */
package com.ellelor.igluco.model.login;

import java.io.Serializable;

/**
 * 选择登录
 */
public class Data_TB_ChooseLogin implements Serializable {
	// 免费天数
	private String mFreeDays;
	// 领取的时间
	private String mGetTime;
	// 是否选中
	private Boolean isSelected;

	public Data_TB_ChooseLogin(String mFreeDays, String mGetTime, Boolean isSelected){
		this.mFreeDays = mFreeDays;
		this.mGetTime = mGetTime;
		this.isSelected = isSelected;
	}

	public String getFreeDays() {
		return mFreeDays;
	}

	public Boolean getIsSelected() {
		return isSelected;
	}

	public String getmGetTime() {
		return mGetTime;
	}

	public void setIsSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setmFreeDays(String mFreeDays) {
		this.mFreeDays = mFreeDays;
	}

	public void setmGetTime(String mGetTime) {
		this.mGetTime = mGetTime;
	}

	/**
	 * The no-argument constructor leaves all three fields null, including the Boolean flag, so
	 * getIsSelected can return null.
	 */
	public Data_TB_ChooseLogin() {
	}
}
