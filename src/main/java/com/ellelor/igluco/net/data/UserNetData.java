/*
 * Holds a user profile as exchanged with the cloud: personal data, contact details, units, last
 * sync time and a logo. All fields are public. address, city, country, signature and loginType
 * have no accessors, so callers use those fields directly. The constructor sets each String field
 * to an empty string, fills records and creates a logo, so a new instance holds no null fields;
 * numbers start at zero.
 */
package com.ellelor.igluco.net.data;

public class UserNetData {

	public void setLastSyncTime(long lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	public void setUnitType(int unitType) {
		this.unitType = unitType;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSportLevel(int sportLevel) {
		this.sportLevel = sportLevel;
	}


	public void setWeightKg(float weightKg) {
		this.weightKg = weightKg;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public int getStatus() {
		return status;
	}

	public long getBirthday() {
		return birthday;
	}

	/**
	 * Returns the stored array itself, so a caller's changes to its slots show in this object.
	 */
	public String[] getRecords() {
		return records;
	}

	public int getDiabetesType() {
		return diabetesType;
	}

	public int getAge() {
		return age;
	}

	public int getGender() {
		return gender;
	}

	public int getHeightCm() {
		return heightCm;
	}

	public String getPhone() {
		return phone;
	}

	public String getNickname() {
		return nickname;
	}

	public String getEmail() {
		return email;
	}

	public long getLastSyncTime() {
		return lastSyncTime;
	}

	public int getUnitType() {
		return unitType;
	}

	public String getRemark() {
		return remark;
	}

	public int getSportLevel() {
		return sportLevel;
	}

	public float getWeightKg() {
		return weightKg;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	/**
	 * Replaces the array as given, with no check of its length or for null, so the 100 slots hold
	 * only until this is called.
	 */
	public void setRecords(String[] records) {
		this.records = records;
	}

	public void setDiabetesType(int diabetesType) {
		this.diabetesType = diabetesType;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setHeightCm(int heightCm) {
		this.heightCm = heightCm;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int status;

	public long birthday;

	public String[] records;

	public int age;

	public int heightCm;

	public int gender;

	public float weightKg;

	public String address;

	public String city;

	public String country;

	public String signature;

	public String avatarUrl;

	public String remark;

	public String phone;

	public String nickname;

	public String email;

	public int diabetesType;

	public long lastSyncTime;

	public int unitType;

	/**
	 * LOGO is an inner, non-static class, so each instance is tied to an enclosing UserNetData.
	 * The constructor creates one with version 0 and an empty URL.
	 */
	public LOGO logo;

	public int loginType = 0;
	
	public int sportLevel = 0;

	public class LOGO {

		public long logoVersion;
		public String logoUrl = new String();
	}

	public UserNetData() {

		// Every one of the 100 slots starts as an empty string rather than null.
		records = new String[100];
		for (int i = 0; i < 100; i++) {
			records[i] = "";
		}
		nickname = new String();
		email = new String();
		phone = new String();
		logo = new LOGO();
		avatarUrl = new String();
		address = new String();
		country = new String();
		city = new String();
		signature = new String();
		remark = new String();
	}
}
