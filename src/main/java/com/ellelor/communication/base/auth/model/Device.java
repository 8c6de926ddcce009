/*
 * Holds one device model with a total count and a used count. Because it extends DataSupport, it
 * can be stored as a persistable record. toString prints all four fields.
 */
package com.ellelor.communication.base.auth.model;

import com.ellelor.communication.base.statistical.litepal.crud.DataSupport;

public class Device extends DataSupport{

	private int id;
	private String model;
	/**
	 * Nothing here ties deviceUsedNumber to totalNumber. Both setters accept any int, including
	 * negative values or a used count above the total.
	 */
	private int totalNumber;
	private int deviceUsedNumber;
	
	
	
	public int getDeviceUsedNumber() {
		return deviceUsedNumber;
	}
	public int getId() {
		return id;
	}
	public String getModel() {
		return model;
	}
	public int getTotalNumber() {
		return totalNumber;
	}
	
	public void setDeviceUsedNumber(int deviceUsedNumber) {
		this.deviceUsedNumber = deviceUsedNumber;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public void setTotalNumber(int totalNumber) {
		this.totalNumber = totalNumber;
	}
	
	

	@Override
	public String toString() {
		return "Device{" +
				"id=" + id +
				", model='" + model + '\'' +
				", totalNumber=" + totalNumber +
				", deviceUsedNumber=" + deviceUsedNumber +
				'}';
	}
}
