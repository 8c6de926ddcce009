/*
 * Posts the account, token and partner name to the legacy cloud's partner path and, on result code
 * 100, keeps the Url string of the returned ReturnValue object in url.
 */
package com.ellelor.igluco.net;

import android.content.Context;

import org.json.JSONObject;

/**
 * Asks the legacy cloud for the partner page of the user.
 */
public class ServerApi extends CommCloudV5 {

    public String url = "";

    public ServerApi(Context context) {
        super(context);
    }

    public int fetchPartnerUrl(String account, String token, String partner) throws Exception {
        int code = post("/api5/partner/url", params("UserName", account, "AccessToken", token, "Partner", partner));
        if (code == 100) {
            url = ((JSONObject) returnValue).getString("Url");
        }
        return code;
    }
}
