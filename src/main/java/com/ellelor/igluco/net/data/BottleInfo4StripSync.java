package com.ellelor.igluco.net.data;

/**
 * Strips used from a bottle (usedNum), with the id of this usage (syncId) and the strip-set
 * fields. Every string starts as an empty string and every number as zero. Setters store values exactly as given, including null.
 */
public class BottleInfo4StripSync {

	private String bottleId = new String();

	private long openDate;

	private String stripCode = new String();

	private int usedNum;

	private long TS;

	private float timeZone;

	private String syncId = new String();
	
	public String getStripCode() {
		return stripCode;
	}

	public String getBottleId() {
		return bottleId;
	}

	public long getOpenDate() {
		return openDate;
	}

	public int getUsedNum() {
		return usedNum;
	}

	public String getSyncId() {
		return syncId;
	}

	public long getTS() {
		return TS;
	}

	public float getTimeZone() {
		return timeZone;
	}

	public void setStripCode(String stripCode) {
		this.stripCode = stripCode;
	}

	public void setBottleId(String bottleId) {
		this.bottleId = bottleId;
	}

	public void setOpenDate(long openDate) {
		this.openDate = openDate;
	}

	public void setUsedNum(int usedNum) {
		this.usedNum = usedNum;
	}

	public void setSyncId(String syncId) {
		this.syncId = syncId;
	}

	public void setTS(long TS) {
		this.TS = TS;
	}

	public void setTimeZone(float timeZone) {
		this.timeZone = timeZone;
	}

}
