package com.ellelor.igluco.utils;

import com.google.gson.Gson;
import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.BGData;
import com.ellelor.igluco.db.BGNewData;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BGBluetoothCommResponse {
	/**
	 * Get bottle information
	 *
	 * @param callbackid key of the bottle info array
	 * @param result     JSON string to parse
	 * @return bottleId, overDate and stripNum of the last entry
	 */
	public static String[] parseBottleInfo(String callbackid, String result) {

		// Slots are 0 bottleId, 1 overDate and 2 stripNum. All three stay null when the key is
		// missing or null, the array is empty, or parsing fails before the first entry.
		String[] returnJson = new String[3];
		JSONObject jsonobj = null;
		try {
			String bottleId = "";
			String overDate = "";
			String stripNum = "";
			jsonobj = new JSONObject(result);
			if (!jsonobj.isNull(callbackid)) {
				String bottleInfo = jsonobj.getString(callbackid);
				JSONArray json = new JSONArray(bottleInfo);
				int sizeInt = json.length();
				// Each entry overwrites the previous one, so only the last element of the array is
				// returned.
				for (int i = 0; i < sizeInt; i++) {
					JSONObject bottleIdobject = json.getJSONObject(i);
					bottleId = bottleIdobject.getString("bottleId");
					overDate = bottleIdobject.getString("overDate");
					stripNum = bottleIdobject.getString("stripNum");
					returnJson[0] = bottleId;
					returnJson[1] = overDate;
					returnJson[2] = stripNum;
				}
			}

		} catch (Exception e) {
			// Parse errors are logged only while a device is connected; otherwise they are dropped
			// silently.
			if (MyApplication.isDebug) {
				AndonLogUtils.logError("getBottleInfo", "" + e);
			}
		}
		return returnJson;
	}

	/**
	 * Build Json string
	 *
	 * @param callbackId key of the array
	 * @param parames    values
	 * @param names      keys of the values
	 * @return the JSON string, or null on error
	 */
	public static String buildJson(String callbackId, String[] parames,
                                   String[] names) {
		String json = "";
		JSONObject object = null;
		JSONObject object2 = null;
		JSONArray array = null;
		try {
			object = new JSONObject();
			object2 = new JSONObject();
			array = new JSONArray();
			// names and parames pair up by index, so names must be at least as long as parames.
			// Example: callbackId "info", names {"a"}, parames {"1"} gives {"info":[{"a":"1"}]}.
			for (int i = 0; i < parames.length; i++) {
				object2.put(names[i], parames[i]);
			}
			array.put(object2);
			object.put(callbackId, array);
			json = object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return json;
	}
	
	/**Get Offline data
	 * 
	 * @param result JSON string to parse
	 * @return List<BGNewData.OfflineDataBean>
	 */
	public static ArrayList<BGNewData.OfflineDataBean> parseOfflineData(String result){
		// Malformed JSON is not caught here, so Gson's exception reaches the caller.
		Gson g_offline = new Gson();
		BGNewData b = g_offline.fromJson(result,BGNewData.class);
		return b.getOffline_data();
	}
	
	/**Get history data
	 * 
	 * @param result JSON string to parse
	 * @return List<BGData>
	 */
	public static	ArrayList<BGData>	parseHistoryData(String result){
		// Expects {"his_data_bg":{"history":[{"date":..,"value":..}]}}. A failure partway through
		// keeps the entries parsed before it. Each value is trimmed and parsed as an int, e.g. "
		// 112 " gives 112.
		ArrayList<BGData> bgHistory_list = new ArrayList<>();
		try {
			JSONObject json_history = new JSONObject(result);
			if (!json_history.isNull("his_data_bg")) {
				String json_history_DataBG_String = json_history
						.getString("his_data_bg");
				JSONObject json_history_data = new JSONObject(
						json_history_DataBG_String);
				if (!json_history_data.isNull("history")) {
					String history_string = json_history_data
							.getString("history");
					JSONArray history_array = new JSONArray(history_string);
					int size = history_array.length();
					for (int history_i = 0; history_i < size; history_i++) {
						JSONObject history_ArrayJson = history_array
								.getJSONObject(history_i);
						String history_ArrayJson_date = history_ArrayJson
								.getString("date");
						String history_ArrayJson_value = history_ArrayJson
								.getString("value");
						BGData  data = new BGData();
						data.setBGData_Date(history_ArrayJson_date);
						data.setBGData_Value(Integer
								.parseInt(history_ArrayJson_value.trim()));
						bgHistory_list.add(data);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bgHistory_list;
	}
}
