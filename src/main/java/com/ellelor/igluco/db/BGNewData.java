/*
 * Wraps a list of offline readings, each an OfflineDataBean with an ID, integer value,
 * measure-time string, zone number and proof flag. The list is stored and returned as the same
 * reference, with no copying here. A bean's time getter passes the stored string through
 * Method.utcToZoneTime before returning it, so the raw string is only ever set, never read back
 * directly.
 */
package com.ellelor.igluco.db;

import com.ellelor.igluco.utils.Method;

import java.util.ArrayList;

public class BGNewData {

	private ArrayList<OfflineDataBean> offline_data;

	public ArrayList<OfflineDataBean> getOffline_data() {
		return offline_data;
	}

	public void setOffline_data(ArrayList<OfflineDataBean> offline_data) {
		this.offline_data = offline_data;
	}

	/**
	 * Static nested class, so beans can be created or filled from data without an enclosing
	 * BGNewData instance.
	 */
	public static class OfflineDataBean {
		private String dataID;
		private int data_value;
		private String data_measure_time;
		private int data_measure_timezone;
		private boolean data_time_proof;

		public String getDataID() {
			return dataID;
		}

		public String getData_measure_time() {
			// Returns Method.utcToZoneTime of the stored time with Method.getTimeZone cast to int,
			// not data_measure_timezone, so neither the stored string nor its own zone is what this
			// yields.
			return Method.utcToZoneTime(data_measure_time, (int)Method.getTimeZone());
		}

		public int getData_measure_timezone() {
			return data_measure_timezone;
		}

		public int getData_value() {
			return data_value;
		}

		public boolean isData_time_proof() {
			return data_time_proof;
		}

		public void setDataID(String dataID) {
			this.dataID = dataID;
		}

		public void setData_measure_time(String data_measure_time) {
			this.data_measure_time = data_measure_time;
		}

		public void setData_measure_timezone(int data_measure_timezone) {
			this.data_measure_timezone = data_measure_timezone;
		}

		public void setData_time_proof(boolean data_time_proof) {
			this.data_time_proof = data_time_proof;
		}

		public void setData_value(int data_value) {
			this.data_value = data_value;
		}
	}
}
