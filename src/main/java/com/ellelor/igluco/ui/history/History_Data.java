package com.ellelor.igluco.ui.history;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One history row that can be passed in a Parcel. It travels in the "shareDatas" and "deleteDatas"
 * broadcast extras and to ShareHistoryActivity.
 */
public class History_Data implements Parcelable{
    /**
     * For a new instance, string fields start as "". An empty phoneDataId makes deleteHistoryData
     * skip the entry.
     */
    private String phoneDataId="";
	private float bgValue;
	private long measureTime;
	private int measureType;
	private int measureSource;
	private int bgUnit;
	private int bgType;
	private String deviceId = "";
	private int syncStatus;
	private String machineType = "";
	private float timeZone;
	private int uploadState;
	private String ownerId="";
	private int measureStatus;
	private int measureState;
	private String bottleId = "";
	private String machineDeviceId = "";
	private int mealType;
	private int changeType;
	/**
	 * The fragment resets this to 0 for every entry when selection mode starts.
	 */
	private int effectiveFlag = 0;
	private String remark = "";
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
	
	public void setBgUnit(int bgUnit) {
		this.bgUnit = bgUnit;
	}

	public void setEffectiveFlag(int effectiveFlag) {
		this.effectiveFlag = effectiveFlag;
	}

	public void setMeasureTime(long measureTime) {
		this.measureTime = measureTime;
	}

	public void setMeasureType(int measureType) {
		this.measureType = measureType;
	}

	public void setMeasureSource(int measureSource) {
		this.measureSource = measureSource;
	}

	public void setBgType(int bgType) {
		this.bgType = bgType;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setMeasureStatus(int measureStatus) {
		this.measureStatus = measureStatus;
	}

	public void setMachineDeviceId(String machineDeviceId) {
		this.machineDeviceId = machineDeviceId;
	}

	public void setMeasureState(int measureState) {
		this.measureState = measureState;
	}

	public void setBottleId(String bottleId) {
		this.bottleId = bottleId;
	}

	public void setMealType(int mealType) {
		this.mealType = mealType;
	}

	public String getMachineType() {
		return machineType;
	}

	public float getBgValue() {
		return bgValue;
	}

	public String getPhoneDataId() {
		return phoneDataId;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public int getChangeType() {
		return changeType;
	}

	public int getUploadState() {
		return uploadState;
	}

	public int getSyncStatus() {
		return syncStatus;
	}
    
    public int getBgUnit() {
		return bgUnit;
	}

	public int getEffectiveFlag() {
		return effectiveFlag;
	}

	public long getMeasureTime() {
		return measureTime;
	}

	public int getMeasureType() {
		return measureType;
	}

	public int getMeasureSource() {
		return measureSource;
	}

	public int getBgType() {
		return bgType;
	}

	public String getRemark() {
		return remark;
	}

	public int getMeasureStatus() {
		return measureStatus;
	}

	public String getMachineDeviceId() {
		return machineDeviceId;
	}

	public int getMeasureState() {
		return measureState;
	}

	public String getBottleId() {
		return bottleId;
	}

	public int getMealType() {
		return mealType;
	}

	public void setMachineType(String machineType) {
        this.machineType = machineType;
    }
    
    public void setBgValue(float bgValue) {
        this.bgValue = bgValue;
    }

    public void setPhoneDataId(String phoneDataId) {
        this.phoneDataId = phoneDataId;
    }
    
    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }
    
    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }

	public void setUploadState(int uploadState) {
		this.uploadState = uploadState;
	}

	public void setSyncStatus(int syncStatus) {
		this.syncStatus = syncStatus;
	}
    
	/**
	 * Returns 0 because no file descriptors are written.
	 */
	public int describeContents() {
		return 0;
	}
	
	/**
	 * This must write exactly what the Parcel constructor reads, in the same order: 21 values. A
	 * field added here must be added there at the same position.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(phoneDataId);
		dest.writeFloat(bgValue);
		dest.writeLong(measureTime);
		dest.writeInt(measureType);
		dest.writeInt(measureSource);
		dest.writeInt(bgUnit);
		dest.writeInt(bgType);
		dest.writeString(deviceId);
		dest.writeInt(syncStatus);
		dest.writeString(machineType);
		dest.writeInt(uploadState);
		dest.writeString(ownerId);
		dest.writeInt(measureStatus);
		dest.writeInt(measureState);
		dest.writeString(bottleId);
		dest.writeString(machineDeviceId); 
		dest.writeInt(mealType);
		dest.writeInt(changeType);
		// timeZone is written here, not at its declaration position, and the constructor reads it
		// at this same point.
		dest.writeFloat(timeZone);
		dest.writeInt(effectiveFlag);
		dest.writeString(remark);
	}

	/**
	 * Required by Parcelable to rebuild instances, for example through
	 * getParcelableArrayListExtra.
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
	
	/**
	 * Private, so only CREATOR builds an instance from a Parcel.
	 */
	private History_Data(Parcel in) {
		phoneDataId = in.readString();
		bgValue = in.readFloat();
		measureTime = in.readLong();
		measureType = in.readInt();
		measureSource = in.readInt();
		bgUnit = in.readInt();
		bgType = in.readInt();
		deviceId = in.readString();
		syncStatus = in.readInt();
		machineType = in.readString();
		uploadState = in.readInt();
		ownerId = in.readString();
		measureStatus = in.readInt();
		measureState = in.readInt();
		bottleId = in.readString();
		machineDeviceId = in.readString(); 
		mealType = in.readInt();
		changeType = in.readInt();
		timeZone = in.readFloat();
		effectiveFlag = in.readInt();
		remark = in.readString();
	}
	
	public History_Data() {
		super();
	}
}
