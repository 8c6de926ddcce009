/*
 * Callback through which a device's information is delivered as a JSON object.
 */
package com.ellelor.communication.ins;

import org.json.JSONObject;


public interface DeviceInfoCallback {
    void onDeviceInfo(JSONObject p_jsonObject);
}
