package com.ellelor.igluco.net;

import android.content.Context;
import android.database.Cursor;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseOpenHelper;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_Unit;
import com.ellelor.igluco.net.data.UserDeviceData;
import com.ellelor.igluco.net.data.UserNetData;
import com.google.gson.Gson;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Account calls of the legacy cloud: register, log in, profile, units, meters, password, name,
 * deletion and the e-mail verification code. Each call returns the cloud's result code; 100 is
 * success.
 */
public class CommCloudUserV5 extends CommCloudV5 {

    public static class UploadReturn {
        public int userId;
    }

    private final Gson gson = new Gson();

    /**
     * The profile from downloadUser.
     */
    public UserNetData userNetData = new UserNetData();
    public UploadReturn uploadReturn = new UploadReturn();
    /**
     * 1 when the cloud took the country of confirmUserCountry.
     */
    public int userStatus;
    public int verifyStatus;
    /**
     * The user's meters after syncUserDevices, and after downloadUserDevices.
     */
    public ArrayList<UserDeviceData> userDevices = new ArrayList<>();
    public ArrayList<UserDeviceData> userDeviceList = new ArrayList<>();

    public CommCloudUserV5(Context context) {
        super(context);
    }

    public int registerUser(String account, String password, UserNetData data) throws Exception {
        int code = post("/api5/user/register", params("UserName", account, "Password", password,
                "UploadData", gson.toJson(data)));
        if (code == 100) {
            saveToken(account, (JSONObject) returnValue);
        }
        return code;
    }

    /**
     * Logs in. On 100 the tokens and user id are kept in MyApplication and TB_USERTOKEN. On 208
     * the account lives on another region host: apiHost and TB_USERTOKEN are pointed there, and
     * the caller asks again. On 4097 and 4098 the account must be linked first: the cloud names the
     * user whose data it takes over, kept as MyApplication.sessionToken.
     */
    public int verifyAccount(String account, String password, int type) throws Exception {
        int code = post("/api5/user/verify", params("UserName", account, "Password", password,
                "Type", String.valueOf(type)));
        if (code == 100) {
            saveToken(account, (JSONObject) returnValue);
        } else if (code == 208) {
            MyApplication.apiHost = ((JSONObject) returnValue).getString("RegionHost");
            saveToken(account, null);
        } else if (code == 4097 || code == 4098) {
            MyApplication.sessionToken = ((JSONObject) returnValue).getString("SessionToken");
        }
        return code;
    }

    /**
     * Links the account whose data is taken over (sessionToken) to an account of this cloud:
     * mode 1 creates that account, mode 2 binds an existing one.
     */
    public int bindThirdParty(String sessionToken, String account, String password, String currentUser,
                              String hosts, int mode) throws Exception {
        return post("/api5/user/bind", params("ThirdPartyId", sessionToken, "UserName", account,
                "Password", password, "CurrentUser", currentUser, "Hosts", hosts, "Mode", String.valueOf(mode)));
    }

    public int downloadUser(String account, String token) throws Exception {
        int code = post("/api5/user/download", params("UserName", account, "AccessToken", token));
        if (code == 100) {
            userNetData = gson.fromJson(returnValue.toString(), UserNetData.class);
            MyApplication.userNetData = userNetData;
        }
        return code;
    }

    public int uploadUser(String account, String token, UserNetData data) throws Exception {
        int code = post("/api5/user/upload", params("UserName", account, "AccessToken", token,
                "UploadData", gson.toJson(data)));
        if (code == 100) {
            uploadReturn.userId = ((JSONObject) returnValue).getInt("UserID");
        }
        return code;
    }

    /**
     * Sends the given units (none to only fetch) and keeps the cloud's units in TB_Unit.
     */
    public int syncUnit(String account, String token, ArrayList<Data_TB_Unit> units) throws Exception {
        int code = post("/api5/user/unit", params("UserName", account, "AccessToken", token,
                "UploadData", units.isEmpty() ? "" : gson.toJson(units.get(0))));
        if (code == 100 && returnValue != null) {
            Data_TB_Unit unit = gson.fromJson(returnValue.toString(), Data_TB_Unit.class);
            DataBaseOpenHelper.getInstance(context).execSQL("DELETE FROM TB_Unit WHERE UserName = ?",
                    new Object[]{account});
            new DataBaseTools(context).addData("TB_Unit", unit);
        }
        return code;
    }

    public int confirmUserCountry(String account, String token, String nation, long ts) throws Exception {
        int code = post("/api5/user/country", params("UserName", account, "AccessToken", token,
                "Nation", nation, "TS", String.valueOf(ts)));
        if (code == 100) {
            userStatus = ((JSONObject) returnValue).getInt("Status");
        }
        return code;
    }

    /**
     * Sends the given meters and brings back all meters of the user into userDevices.
     */
    public int syncUserDevices(String account, String token, ArrayList<UserDeviceData> devices) throws Exception {
        JSONArray upload = new JSONArray();
        for (UserDeviceData device : devices) {
            upload.put(new JSONObject().put("Id", device.getDeviceId()).put("ChangeType", device.getChangeType())
                    .put("Data", new JSONObject(gson.toJson(device))));
        }
        int code = post("/api5/user/devices", params("UserName", account, "AccessToken", token,
                "UploadData", upload.toString()));
        if (code == 100) {
            userDevices = devices((JSONArray) returnValue, new ArrayList<>());
        }
        return code;
    }

    /**
     * Brings the user's meters into userDeviceList; a non-empty list keeps only those ids.
     */
    public int downloadUserDevices(String account, String token, ArrayList<String> deviceIds) throws Exception {
        int code = post("/api5/user/devices", params("UserName", account, "AccessToken", token,
                "UploadData", "[]"));
        if (code == 100) {
            userDeviceList = devices((JSONArray) returnValue, deviceIds);
        }
        return code;
    }

    private ArrayList<UserDeviceData> devices(JSONArray records, List<String> deviceIds) throws Exception {
        ArrayList<UserDeviceData> list = new ArrayList<>();
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            if (deviceIds.isEmpty() || deviceIds.contains(record.getString("Id"))) {
                list.add(gson.fromJson(record.getJSONObject("Data").toString(), UserDeviceData.class));
            }
        }
        return list;
    }

    public int changePassword(String account, String oldPassword, String newPassword) throws Exception {
        return post("/api5/user/password", params("UserName", account, "AccessToken", MyApplication.accessToken,
                "Password", oldPassword, "NewPassword", newPassword));
    }

    /**
     * Renames the account; on 100 its TB_USERTOKEN row takes the new name and tokens.
     */
    public int changeUsername(String account, String newAccount, String password) throws Exception {
        int code = post("/api5/user/rename", params("UserName", account, "AccessToken", MyApplication.accessToken,
                "NewUserName", newAccount, "Password", password));
        if (code == 100) {
            DataBaseOpenHelper.getInstance(context).execSQL("UPDATE TB_USERTOKEN SET iHealthID = ? WHERE iHealthID = ?",
                    new Object[]{newAccount, account});
            saveToken(newAccount, (JSONObject) returnValue);
        }
        return code;
    }

    /**
     * Deletes the account and its data in the cloud. Failures come back as codes, 999 for an
     * exception.
     */
    public int deleteUser(String account) {
        try {
            return post("/api5/user/delete", params("UserName", account, "AccessToken", MyApplication.accessToken));
        } catch (Exception e) {
            e.printStackTrace();
            return 999;
        }
    }

    /**
     * Has the cloud send a verification code to the account's e-mail.
     */
    public int getVerifyCaptcha(String account, String nation, String language) throws Exception {
        return post("/api5/user/captcha", params("UserName", account, "AccessToken", MyApplication.accessToken,
                "Nation", nation, "Language", language));
    }

    public int verifyCaptcha(String account, String captcha) throws Exception {
        return post("/api5/user/captcha/verify", params("UserName", account, "AccessToken", MyApplication.accessToken,
                "Captcha", captcha));
    }

    public int getVerifyState(String userId) throws Exception {
        int code = post("/api5/user/verifystate", params("UserID", userId, "AccessToken", MyApplication.accessToken));
        if (code == 100) {
            verifyStatus = ((JSONObject) returnValue).getInt("Status");
        }
        return code;
    }

    public int uploadVerify(String status, String userId) throws Exception {
        return post("/api5/user/verifystate/upload", params("UserID", userId, "AccessToken", MyApplication.accessToken,
                "Status", status));
    }

    /**
     * Keeps the session the cloud handed out in MyApplication and in the account's TB_USERTOKEN
     * row, with the host that serves the account. With no session only the host is kept.
     */
    private void saveToken(String account, JSONObject session) throws Exception {
        String accessToken = "";
        String refreshToken = "";
        if (session != null) {
            MyApplication.accessToken = accessToken = session.getString("AccessToken");
            MyApplication.refreshToken = refreshToken = session.getString("RefreshToken");
            MyApplication.currentUserId = session.getInt("UserID");
        }
        SQLiteDatabase db = DataBaseOpenHelper.getInstance(context);
        Cursor cursor = db.rawQuery("SELECT iHealthID FROM TB_USERTOKEN WHERE iHealthID = ?", new String[]{account});
        boolean stored = cursor.getCount() > 0;
        cursor.close();
        if (!stored) {
            db.execSQL("INSERT INTO TB_USERTOKEN (iHealthID, RegionHost, AccessToken, RefreshToken) VALUES (?, ?, ?, ?)",
                    new Object[]{account, MyApplication.apiHost, accessToken, refreshToken});
        } else if (session == null) {
            db.execSQL("UPDATE TB_USERTOKEN SET RegionHost = ? WHERE iHealthID = ?", new Object[]{MyApplication.apiHost, account});
        } else {
            db.execSQL("UPDATE TB_USERTOKEN SET RegionHost = ?, AccessToken = ?, RefreshToken = ? WHERE iHealthID = ?",
                    new Object[]{MyApplication.apiHost, accessToken, refreshToken, account});
        }
    }
}
