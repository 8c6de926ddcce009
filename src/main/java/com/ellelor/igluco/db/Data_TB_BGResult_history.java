/*
 * Mutable record of one blood-glucose result and its context: value, measure time and type, time
 * zone, location, medication, meal, sport, photo, recording, note, device, bottle, account and
 * change-tracking fields. Instances come from either of two constructors and are then read and
 * updated through getters and setters that neither validate nor convert. The no-argument
 * constructor makes all string fields non-empty-safe by giving six of them empty strings, while
 * the long constructor copies its 21 arguments as given. Fields outside the long constructor's
 * list keep their initializer values under both constructors.
 */
package com.ellelor.igluco.db;

public class Data_TB_BGResult_history {
	
	/**
	 * Neither this nor Random_history is a parameter of the long constructor, so both stay 0
	 * unless their setters are called.
	 */
	private int Insulin_history;
	private int Random_history;
	/**
	 * These text fields start as empty strings under both constructors, because field initializers
	 * run before either constructor body.
	 */
	private String Meal_history = "";
	private String SportTime_history = "";
	private String Pill_history = "";
	/**
	 * Starts at 2 under both constructors; the setter accepts any int, and the three listed codes
	 * are not checked.
	 */
	private int mealPhoto_history = 2; // 0 无照片 1 有照片 2 无此参数
	private String mealPhotoPaths_history = "";

	private String recordPath_history = "";//录音存放路径
	private String recordTime_history = "";//录音时间
	private int record_history;//判断是否有录音，1是有录音

	/**
	 * Not set by either constructor, so it starts at 0, and its setter accepts any int.
	 */
	private int isSelectedFlag = 0;// 0不选中 1选中

	private String PhoneDataID_history;  //SequNo
	private String Note_history;  //Note
	private String MechineType_history; //MechineTypeID
	private String BottleId_history; //BottleID
	private String iHealthID; //AccountID
	private String MechineDeviceID_history; //MechineDeviceID
	
	private int ChangeType_history;   //ChangeType
	
	private long LastChangeTime_history;   //LastChangeTime
	private long PhoneCreateTime_history;   //PhoneData
	
	private double Lat_history;   //Lat
	private double Lon_history;   //Lon
	
	/**
	 * Stored as float, so fractional offsets such as 5.5 fit, unlike the int data_measure_timezone
	 * of the offline readings.
	 */
	private float TimeZone_history;   //TimeZone
	/**
	 * Float here while BGData and the offline readings carry int values, so copying this into them
	 * needs an explicit cast that drops the fraction, e.g. 5.7f becomes 5.
	 */
	private float BGValue_history;   //BGValue
		
	private int Medication_history;   //Medication
	private int Effective_history;   //Effective
	
	private int MTimeType_history;   //MTimeType
	private int MeasureType_history;   //MeasureType
	private long MeasureTime_history;   //MeasureTime

	/**
	 * Sports_history, Snacks_history and UsedUserid_history are set by the long constructor,
	 * unlike Insulin_history and Random_history.
	 */
	private int Sports_history;
	private int Snacks_history;
	private int UsedUserid_history;


	public Data_TB_BGResult_history() { // 无参
		// new String() gives an empty string, so these six fields are never null right after this
		// constructor, and getters such as getNote_history return "" instead of null.
		PhoneDataID_history = new String();
		Note_history =new String();
		MechineType_history =new String();
		BottleId_history =new String();
		iHealthID =new String();
		MechineDeviceID_history =new String();
	}

	/**
	 * Takes 21 values in an order that differs from the field order, for example sports and snacks
	 * come between bottleId and effective; many share a type, so swapped ints or strings compile
	 * without error.
	 */
	public Data_TB_BGResult_history(int changeType_history,
			long lastChangeTime_history, String phoneDataID_history,
			long phoneCreateTime_history, double lat_history,
			double lon_history, float timeZone_history, float bGValue_history,
			int medication_history, int mTimeType_history,
			int measureType_history, long measureTime_history,
			String note_history, String mechineType_history,
			String bottleId_history, int sports_history, int snacks_history,
			int effective_history, int usedUserid_history,
			String mechineDeviceID_history, String iHealthID) {
		// super() runs Object's constructor, after which the field initializers run, before the
		// assignments below.
		super();
		ChangeType_history = changeType_history;
		LastChangeTime_history = lastChangeTime_history;
		PhoneDataID_history = phoneDataID_history;
		PhoneCreateTime_history = phoneCreateTime_history;
		Lat_history = lat_history;
		Lon_history = lon_history;
		TimeZone_history = timeZone_history;
		BGValue_history = bGValue_history;
		Medication_history = medication_history;
		MTimeType_history = mTimeType_history;
		MeasureType_history = measureType_history;
		MeasureTime_history = measureTime_history;
		// Unlike the no-argument constructor, these strings take the arguments as given, so a null
		// argument leaves the field null.
		Note_history = note_history;
		MechineType_history = mechineType_history;
		BottleId_history = bottleId_history;
		Sports_history = sports_history;
		Snacks_history = snacks_history;
		Effective_history = effective_history;
		UsedUserid_history = usedUserid_history;
		MechineDeviceID_history = mechineDeviceID_history;
		// this. is needed because the parameter iHealthID has the same name as the field; the
		// other parameters differ from their fields in case.
		this.iHealthID = iHealthID;
	}

	public float getBGValue_history() {
		return BGValue_history;
	}

	public String getBottleId_history() {
		return BottleId_history;
	}

	public int getChangeType_history() {
		return ChangeType_history;
	}

	public int getEffective_history() {
		return Effective_history;
	}

	public int getInsulin_history() {
		return Insulin_history;
	}

	public int getIsSelectedFlag() {
		return isSelectedFlag;
	}

	public long getLastChangeTime_history() {
		return LastChangeTime_history;
	}

	public double getLat_history() {
		return Lat_history;
	}

	public double getLon_history() {
		return Lon_history;
	}

	public int getMTimeType_history() {
		return MTimeType_history;
	}

	public String getMealPhotoPaths_history() {
		return mealPhotoPaths_history;
	}

	public int getMealPhoto_history() {
		return mealPhoto_history;
	}

	public String getMeal_history() {
		return Meal_history;
	}

	public long getMeasureTime_history() {
		return MeasureTime_history;
	}

	public int getMeasureType_history() {
		return MeasureType_history;
	}

	public String getMechineDeviceID_history() {
		return MechineDeviceID_history;
	}

	public String getMechineType_history() {
		return MechineType_history;
	}

	public int getMedication_history() {
		return Medication_history;
	}

	public String getNote_history() {
		return Note_history;
	}

	public long getPhoneCreateTime_history() {
		return PhoneCreateTime_history;
	}

	public String getPhoneDataID_history() {
		return PhoneDataID_history;
	}

	public String getPill_history() {
		return Pill_history;
	}

	public int getRandom_history() {
		return Random_history;
	}

	public String getRecordPath_history() {
		return recordPath_history;
	}

	public String getRecordTime_history() {
		return recordTime_history;
	}

	public int getRecord_history() {
		return record_history;
	}

	public int getSnacks_history() {
		return Snacks_history;
	}

	public String getSportTime_history() {
		return SportTime_history;
	}

	public int getSports_history() {
		return Sports_history;
	}

	public float getTimeZone_history() {
		return TimeZone_history;
	}

	public int getUsedUserid_history() {
		return UsedUserid_history;
	}

	/**
	 * The getter and setter keep the lowercase i of the field name after get and set.
	 */
	public String getiHealthID() {
		return iHealthID;
	}

	public void setBGValue_history(float bGValue_history) {
		BGValue_history = bGValue_history;
	}

	public void setBottleId_history(String bottleId_history) {
		BottleId_history = bottleId_history;
	}

	public void setChangeType_history(int changeType_history) {
		ChangeType_history = changeType_history;
	}

	public void setEffective_history(int effective_history) {
		Effective_history = effective_history;
	}

	public void setInsulin_history(int insulin_history) {
		Insulin_history = insulin_history;
	}

	public void setIsSelectedFlag(int isSelectedFlag) {
		this.isSelectedFlag = isSelectedFlag;
	}

	public void setLastChangeTime_history(long lastChangeTime_history) {
		LastChangeTime_history = lastChangeTime_history;
	}

	public void setLat_history(double lat_history) {
		Lat_history = lat_history;
	}

	public void setLon_history(double lon_history) {
		Lon_history = lon_history;
	}

	public void setMTimeType_history(int mTimeType_history) {
		MTimeType_history = mTimeType_history;
	}

	public void setMealPhotoPaths_history(String mealPhotoPaths_history) {
		this.mealPhotoPaths_history = mealPhotoPaths_history;
	}

	public void setMealPhoto_history(int mealPhoto_history) {
		this.mealPhoto_history = mealPhoto_history;
	}

	public void setMeal_history(String meal_history) {
		Meal_history = meal_history;
	}

	public void setMeasureTime_history(long measureTime_history) {
		MeasureTime_history = measureTime_history;
	}

	public void setMeasureType_history(int measureType_history) {
		MeasureType_history = measureType_history;
	}

	public void setMechineDeviceID_history(String mechineDeviceID_history) {
		MechineDeviceID_history = mechineDeviceID_history;
	}

	public void setMechineType_history(String mechineType_history) {
		MechineType_history = mechineType_history;
	}

	public void setMedication_history(int medication_history) {
		Medication_history = medication_history;
	}

	public void setNote_history(String note_history) {
		Note_history = note_history;
	}

	public void setPhoneCreateTime_history(long phoneCreateTime_history) {
		PhoneCreateTime_history = phoneCreateTime_history;
	}

	public void setPhoneDataID_history(String phoneDataID_history) {
		PhoneDataID_history = phoneDataID_history;
	}

	public void setPill_history(String pill_history) {
		Pill_history = pill_history;
	}

	public void setRandom_history(int random_history) {
		Random_history = random_history;
	}

	public void setRecordPath_history(String recordPath_history) {
		this.recordPath_history = recordPath_history;
	}

	public void setRecordTime_history(String recordTime_history) {
		this.recordTime_history = recordTime_history;
	}

	/**
	 * Nothing links this flag to setRecordPath_history or setRecordTime_history, so callers must
	 * set them together to keep them consistent.
	 */
	public void setRecord_history(int record_history) {
		this.record_history = record_history;
	}

	public void setSnacks_history(int snacks_history) {
		Snacks_history = snacks_history;
	}

	public void setSportTime_history(String sportTime_history) {
		SportTime_history = sportTime_history;
	}

	public void setSports_history(int sports_history) {
		Sports_history = sports_history;
	}

	public void setTimeZone_history(float timeZone_history) {
		TimeZone_history = timeZone_history;
	}

	public void setUsedUserid_history(int usedUserid_history) {
		UsedUserid_history = usedUserid_history;
	}

	/**
	 * Only the no-argument constructor guarantees a non-null value; passing null here makes
	 * getiHealthID return null.
	 */
	public void setiHealthID(String iHealthID) {
		this.iHealthID = iHealthID;
	}

}
