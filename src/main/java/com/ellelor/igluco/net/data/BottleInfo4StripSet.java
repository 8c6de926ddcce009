package com.ellelor.igluco.net.data;

/**
 * The strips left in a bottle, as the cloud is told them, with the bottle's open date, strip
 * code, time stamp and time zone. Strings start empty and numbers start at zero. A getter can
 * return null only after a setter stores null.
 */
public class BottleInfo4StripSet {

	private String bottleId = new String();
	private long openDate;
	private String stripCode = new String();
	private int stripLeft;
	private long TS;
	private float timeZone;

	public String getBottleId() {
		return bottleId;
	}

	public long getOpenDate() {
		return openDate;
	}

	public String getStripCode() {
		return stripCode;
	}

	public int getStripLeft() {
		return stripLeft;
	}

	public long getTS() {
		return TS;
	}

	public float getTimeZone() {
		return timeZone;
	}

	public void setBottleId(String bottleId) {
		this.bottleId = bottleId;
	}

	public void setOpenDate(long openDate) {
		this.openDate = openDate;
	}

	public void setStripCode(String stripCode) {
		this.stripCode = stripCode;
	}

	public void setStripLeft(int stripLeft) {
		this.stripLeft = stripLeft;
	}

	public void setTS(long TS) {
		this.TS = TS;
	}

	public void setTimeZone(float timeZone) {
		this.timeZone = timeZone;
	}

}
