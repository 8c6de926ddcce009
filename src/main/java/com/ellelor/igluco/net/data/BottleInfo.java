/*
 * Holds one bottle's id, model, creation time, last use time and volume. Strings start empty and
 * numbers at zero. Setters store values as given, so a getter returns null only after null was
 * set.
 */
package com.ellelor.igluco.net.data;

public class BottleInfo {

	private String bottleId = new String();
	private long createTime;
	private String bottleModel = new String();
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

	public void setLastUseTime(long lastUseTime) {
		this.lastUseTime = lastUseTime;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

}
