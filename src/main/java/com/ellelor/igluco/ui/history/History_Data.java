/*
 * Holds one history row, either a glucose reading or a list entry, so that it can be shown in
 * HistoryListAdapter and passed between screens in an Intent as a Parcelable. Values are plain
 * fields set through setters; none is computed. writeToParcel and the private Parcel constructor
 * must write and read the same fields in the same order, and CREATOR lets the framework rebuild
 * instances, for example in getParcelableArrayListExtra. The checked flag is kept out of that
 * round trip.
 */
package com.ellelor.igluco.ui.history;

import android.os.Parcel;
import android.os.Parcelable;

public class History_Data implements Parcelable{
    /**
     * String fields start as empty strings, not null, so comparisons such as
     * getPhoneDataId().equals work on rows that were never filled.
     */
    private String phoneDataId="";
	private float bgValue;
	private long measureTime;
	private int mealType;
	private int measureSource;
	private int snacks;
	private int medicationType;
	/**
	 * deviceId and timeZone have no getter or setter here, so they only keep the values carried
	 * through a Parcel.
	 */
	private String deviceId = "";
	private int carbsFlag;
	private String carbs = "";
	private float timeZone;
	private int dayOfWeek;
	private String measureTimeText="";
	private int noteFlag;
	private int sportsFlag;
	private String sportTime = "";
	private String note = "";
	private int bgUnit;
	/**
	 * The history list treats 1 as a row to collect into headerRows and matches 2 when looking up
	 * a deleted reading.
	 */
	private int changeType;
	/**
	 * Reset to 0 on every row when the list enters selection mode.
	 */
	private int effectiveFlag = 0;
	private String medicineText = "";
	/**
	 * 1 while the row is ticked in the list's selection mode, else 0. It stays on this instance
	 * and is not written to a Parcel.
	 */
	private int checked = 0;

	public int getChecked() {
		return checked;
	}

	public void setChecked(int checked) {
		this.checked = checked;
	}
	
	public void setSnacks(int snacks) {
		this.snacks = snacks;
	}

	public void setEffectiveFlag(int effectiveFlag) {
		this.effectiveFlag = effectiveFlag;
	}

	public void setMeasureTime(long measureTime) {
		this.measureTime = measureTime;
	}

	public void setMealType(int mealType) {
		this.mealType = mealType;
	}

	public void setMeasureSource(int measureSource) {
		this.measureSource = measureSource;
	}

	public void setMedicationType(int medicationType) {
		this.medicationType = medicationType;
	}

	public void setMedicineText(String medicineText) {
		this.medicineText = medicineText;
	}

	public void setNoteFlag(int noteFlag) {
		this.noteFlag = noteFlag;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setSportsFlag(int sportsFlag) {
		this.sportsFlag = sportsFlag;
	}

	public void setSportTime(String sportTime) {
		this.sportTime = sportTime;
	}

	public void setBgUnit(int bgUnit) {
		this.bgUnit = bgUnit;
	}

	public String getCarbs() {
		return carbs;
	}

	public float getBgValue() {
		return bgValue;
	}

	public String getPhoneDataId() {
		return phoneDataId;
	}

	public String getMeasureTimeText() {
		return measureTimeText;
	}

	public int getChangeType() {
		return changeType;
	}

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public int getCarbsFlag() {
		return carbsFlag;
	}
    
    public int getSnacks() {
		return snacks;
	}

	public int getEffectiveFlag() {
		return effectiveFlag;
	}

	public long getMeasureTime() {
		return measureTime;
	}

	public int getMealType() {
		return mealType;
	}

	public int getMeasureSource() {
		return measureSource;
	}

	public int getMedicationType() {
		return medicationType;
	}

	public String getMedicineText() {
		return medicineText;
	}

	public int getNoteFlag() {
		return noteFlag;
	}

	public String getNote() {
		return note;
	}

	public int getSportsFlag() {
		return sportsFlag;
	}

	public String getSportTime() {
		return sportTime;
	}

	public int getBgUnit() {
		return bgUnit;
	}

	public void setCarbs(String carbs) {
        this.carbs = carbs;
    }
    
    public void setBgValue(float bgValue) {
        this.bgValue = bgValue;
    }

    public void setPhoneDataId(String phoneDataId) {
        this.phoneDataId = phoneDataId;
    }
    
    public void setMeasureTimeText(String measureTimeText) {
        this.measureTimeText = measureTimeText;
    }
    
    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }

	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public void setCarbsFlag(int carbsFlag) {
		this.carbsFlag = carbsFlag;
	}
    
	/**
	 * 0 because no file descriptors are written.
	 */
	public int describeContents() {
		return 0;
	}
	
	/**
	 * The order of these writes is the wire format: timeZone comes after changeType, not where it
	 * is declared. Adding a field means adding a write here and a read at the same point in the
	 * Parcel constructor, or every later field is read from the wrong bytes.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(phoneDataId);
		dest.writeFloat(bgValue);
		dest.writeLong(measureTime);
		dest.writeInt(mealType);
		dest.writeInt(measureSource);
		dest.writeInt(snacks);
		dest.writeInt(medicationType);
		dest.writeString(deviceId);
		dest.writeInt(carbsFlag);
		dest.writeString(carbs);
		dest.writeInt(dayOfWeek);
		dest.writeString(measureTimeText);
		dest.writeInt(noteFlag);
		dest.writeInt(sportsFlag);
		dest.writeString(sportTime);
		dest.writeString(note); 
		dest.writeInt(bgUnit);
		dest.writeInt(changeType);
		dest.writeFloat(timeZone);
		dest.writeInt(effectiveFlag);
		dest.writeString(medicineText);
	}

	/**
	 * Required by the Parcelable contract; newArray only allocates the array and fills nothing.
	 */
	public static final Parcelable.Creator<History_Data> CREATOR
			= new Parcelable.Creator<History_Data>() {
		public History_Data createFromParcel(Parcel in) {
			return new History_Data(in);
		}
		
		public History_Data[] newArray(int size) {
			return new History_Data[size];
		}
	};
	
	private History_Data(Parcel in) {
		phoneDataId = in.readString();
		bgValue = in.readFloat();
		measureTime = in.readLong();
		mealType = in.readInt();
		measureSource = in.readInt();
		snacks = in.readInt();
		medicationType = in.readInt();
		deviceId = in.readString();
		carbsFlag = in.readInt();
		carbs = in.readString();
		dayOfWeek = in.readInt();
		measureTimeText = in.readString();
		noteFlag = in.readInt();
		sportsFlag = in.readInt();
		sportTime = in.readString();
		note = in.readString(); 
		bgUnit = in.readInt();
		changeType = in.readInt();
		timeZone = in.readFloat();
		effectiveFlag = in.readInt();
		medicineText = in.readString();
	}
	
	/**
	 * Leaves every field at its default: 0 for numbers and an empty string for text.
	 */
	public History_Data() {
		super();
	}
}
