package com.ellelor.igluco.net.data;

/**
 * Holds the BottleInfo fields plus stripCount. Strings start empty and numbers start at zero. A
 * getter can return null only after a setter stores null.
 */
public class BottleInfo4StripSet {

	private String bottleId = new String();
	private long createTime;
	private String bottleModel = new String();
	private int stripCount;
	private long lastUseTime;
	private float volume;

	public String getBottleId() {
		return bottleId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getBottleModel() {
		return bottleModel;
	}

	public int getStripCount() {
		return stripCount;
	}

	public long getLastUseTime() {
		return lastUseTime;
	}

	public float getVolume() {
		return volume;
	}

	public void setBottleId(String bottleId) {
		this.bottleId = bottleId;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setBottleModel(String bottleModel) {
		this.bottleModel = bottleModel;
	}

	public void setStripCount(int stripCount) {
		this.stripCount = stripCount;
	}

	public void setLastUseTime(long lastUseTime) {
		this.lastUseTime = lastUseTime;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

}
