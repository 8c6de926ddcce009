package com.ellelor.igluco.net.data;

/**
 * Adds bottleName to the strip-set fields. Every string starts as an empty string and every number
 * as zero. Setters store values exactly as given, including null.
 */
public class BottleInfo4StripSync {

	private String bottleId = new String();

	private long createTime;

	private String bottleModel = new String();

	private int stripCount;

	private long lastUseTime;

	private float volume;

	private String bottleName = new String();
	
	public String getBottleModel() {
		return bottleModel;
	}

	public String getBottleId() {
		return bottleId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getStripCount() {
		return stripCount;
	}

	public String getBottleName() {
		return bottleName;
	}

	public long getLastUseTime() {
		return lastUseTime;
	}

	public float getVolume() {
		return volume;
	}

	public void setBottleModel(String bottleModel) {
		this.bottleModel = bottleModel;
	}

	public void setBottleId(String bottleId) {
		this.bottleId = bottleId;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setStripCount(int stripCount) {
		this.stripCount = stripCount;
	}

	public void setBottleName(String bottleName) {
		this.bottleName = bottleName;
	}

	public void setLastUseTime(long lastUseTime) {
		this.lastUseTime = lastUseTime;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

}
