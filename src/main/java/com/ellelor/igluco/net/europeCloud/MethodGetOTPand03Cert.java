/*
 * Obtains a one-time password and a PKCS12 client certificate from remote services, keeps both in
 * app-private storage, and uses them to log in and to poll login state. getOtp calls
 * ensureCertificate, which falls back to fetchOtpAndCertificate and then downloadCertificate. The
 * OTP and the session id share one SharedPreferences file, and the certificate is kept in
 * 03cert.p12 in the app files directory. login sends the stored OTP and saves the session id that
 * checkLoginStatus later sends, and both methods set the shared push flag.
 */
package com.ellelor.igluco.net.europeCloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.ellelor.igluco.application.MyApplication;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络请求类
 */
public class MethodGetOTPand03Cert {

	/**
	 * Returns "" when offline or when no certificate can be obtained; otherwise it returns the
	 * saved OTP, which may come from an earlier run because a certificate already on disk skips
	 * the fetch. The nested fetch and download are synchronized on the same class lock, so they
	 * re-enter it freely.
	 */
	public static synchronized String getOtp(boolean isNetworkConnected) {
		if (isNetworkConnected) {
			boolean is03CertExsit = ensureCertificate();
			if (is03CertExsit) {
				SharedPreferences Def = MyApplication.getAppContext().getSharedPreferences("OTP_SESSIONIDS_File", 0);
				String otp = Def.getString("OTP", "");
				return otp;
			} else {
				return "";
			}
		} else {
			return "";
		}
	}

	/**
	 * Returns the server status, where 0 means success, or a local code: 101 for an unresolved
	 * host, 102 for a timeout and 999 for anything else. Only a success stores the session id,
	 * enables push and starts the background timer.
	 */
	public static synchronized int login(String otp, boolean isNetworkConnected) {
		try {

			int responCode;
			EuropeHttpsPost requestPost = new EuropeHttpsPost();
			String sessionIds = "";
			Map<String, String> params = new HashMap<String, String>();
			params.put("authentifier", MyApplication.userName);
			params.put("password", MyApplication.password);
			String postResult = requestPost.postJsonWithCookie("https://api.cloud-service.example/authenticationids/restloginservice.php", params,
					otp, null);
			JSONObject jsonObject = new JSONObject(postResult);
			String status = jsonObject.get("status").toString();
			// The reply must carry both status and sessionids; a missing key throws JSONException,
			// and the method then returns 999 whatever the status was.
			responCode = jsonObject.getInt("status");
			sessionIds = jsonObject.get("sessionids").toString();
			if (responCode == 0) {
				SharedPreferences Def = MyApplication.getAppContext().getSharedPreferences("OTP_SESSIONIDS_File", 0);
				SharedPreferences.Editor editor = Def.edit();
				editor.putString("SESSIONIDS", sessionIds);
				editor.commit();
				MyApplication.isPushEnabled = true;
				BackgroundCheckTimer.getInstance().startTimer();
			}
			return responCode;
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return 101;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			return 102;
		} catch (Exception e) {
			e.printStackTrace();
			return 999;
		}

	}

	/**
	 * Status 0 enables push and any other status disables it; on any exception the flag keeps its
	 * old value. If login has not stored a session id, the empty string is sent.
	 */
	public static void checkLoginStatus() {
		SharedPreferences Def = MyApplication.getAppContext().getSharedPreferences("OTP_SESSIONIDS_File", 0);
		String sessionIds = Def.getString("SESSIONIDS", "");
		String otp = Def.getString("OTP", "");
		EuropeHttpsPost requestPost = new EuropeHttpsPost();
		Map<String, String> params = new HashMap<String, String>();
		params.put("sessionids", sessionIds);
		try {
			String postResult = requestPost.postJsonWithCookie("https://api.cloud-service.example/authenticationids/restisloggedservice.php", params,
					otp, null);
			JSONObject jsonObject = new JSONObject(postResult);
			int result = jsonObject.getInt("status");
			if (result == 0) {
				MyApplication.isPushEnabled = true;
			} else {
				MyApplication.isPushEnabled = false;
			}
			if (MyApplication.isDebug) {
				AndonLogUtils.logError(MethodGetOTPand03Cert.class.getSimpleName(), "check loged status = " + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The preferences are cleared and committed before the file is deleted, so the OTP and the
	 * session id are removed even if deletion fails. This path names the same file that
	 * getFileStreamPath returns in the other methods.
	 */
	public static void clearCertificate(){
		SharedPreferences Def = MyApplication.getAppContext().getSharedPreferences("OTP_SESSIONIDS_File", 0);
		SharedPreferences.Editor editor = Def.edit();
		editor.clear();
		editor.commit();

		File cert = new File(MyApplication.getAppContext().getFilesDir()+"/03cert.p12");
		if (cert.exists()) {
			boolean delete = cert.delete();
			if(delete){
				if (MyApplication.isDebug) {
					AndonLogUtils.logError(MethodGetOTPand03Cert.class.getSimpleName(), "delete 03Cert successfully!");
				}
			}
		}else{
			if (MyApplication.isDebug) {
				AndonLogUtils.logError(MethodGetOTPand03Cert.class.getSimpleName(), "03Cert not exist!");
			}
		}
	}

	/**
	 * An empty file counts as missing, so a zero-length leftover triggers a fresh OTP request and
	 * download.
	 */
	private static synchronized boolean ensureCertificate() {
		File cert = MyApplication.getAppContext().getFileStreamPath("03cert.p12");
		boolean exist;
		if (cert.exists() && cert.length() != 0) {
			exist = true;
		} else {
			if (MyApplication.isDebug) {
				AndonLogUtils.logError(MethodGetOTPand03Cert.class.getSimpleName(), "03cert not exist,renew otp and than get 03Cert");
			}
			exist = fetchOtpAndCertificate();

		}
		return exist;
	}
	/**
	 * 获取 OTP，并生成证书文件
	 * 
	 * @return 是否成功
	 */
	static synchronized boolean fetchOtpAndCertificate() {
		if (MyApplication.isDebug) {
			AndonLogUtils.logError(MethodGetOTPand03Cert.class.getSimpleName(), "--------------------step 1 getOTP------------------------");
		}
		// Stays empty if the request fails or the reply has no otp key, and the method then
		// returns false without touching stored values.
		String otp = "";
		Map<String, String> params = new HashMap<String, String>();
		params.put("UserName", MyApplication.userName);
		EuropeHttpsPost requestPost = new EuropeHttpsPost();
		try {
			String postResult = requestPost.postForm("https://requestcert.cloud-service.example/api5/FirstConnection.asmx/FirstConnection", params);
			JSONObject jsonObject = new JSONObject(postResult);
			otp = jsonObject.getString("otp");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!otp.equals("")) {
			// The OTP is committed before the download, so it stays stored even if the download
			// then fails.
			SharedPreferences Def = MyApplication.getAppContext().getSharedPreferences("OTP_SESSIONIDS_File", 0);
			SharedPreferences.Editor editor = Def.edit();
			editor.putString("OTP", otp);
			editor.commit();
			if (MyApplication.isDebug) {
				AndonLogUtils.logError(MethodGetOTPand03Cert.class.getSimpleName(),
						"--------------------step 2 get03Certificate------------------------");
			}
			return downloadCertificate(otp);
		} else {
			return false;
		}
	}


	/**
	 * 获取证书文件
	 */
	static synchronized boolean downloadCertificate(String otp) {
		String username = "none";
		String[] cer = new String[2];
		EuropeHttpsPost requestPost = new EuropeHttpsPost();
		Map<String, String> params = new HashMap<String, String>();
		params.put("identifier", username);
		params.put("otp", otp);
		params.put("type", "p12");
		try {
			String postResult = requestPost.postJson("https://cert.idshost.fr/restgetcertificate.php", params);
			JSONObject jsonObject = new JSONObject(postResult);
			cer[0] = jsonObject.get("certbase64encoded").toString();
			cer[1] = jsonObject.get("status").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// no status when the request failed
		if (cer[1] != null && Integer.valueOf(cer[1]).intValue() == 0) {
			FileOutputStream fos = null;
			// Set only after close succeeds; the finally block closes the stream only when an
			// error left it open.
			boolean written = false;
			try {
				fos = MyApplication.getAppContext().openFileOutput("03cert.p12",Context.MODE_PRIVATE);
				fos.write(Base64.decode(cer[0], Base64.DEFAULT));
				fos.close();
				written = true;
				AndonLogUtils.logError(MethodGetOTPand03Cert.class.getSimpleName(), "obtain 03Cert successfully");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fos != null && !written) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// A failed write can leave a partial, non-empty file that ensureCertificate would
			// accept, so that file is deleted here.
			if (!written) {
				MyApplication.getAppContext().deleteFile("03cert.p12");
				return false;
			}
			// Returns true only when the write completed and 03cert.p12 appears in the app's private file list.
			String[] fileListTest = MyApplication.getAppContext().fileList();
			for (int i = 0; i < fileListTest.length; i++) {
				if (fileListTest[i].equals("03cert.p12")) {
					return true;
				}
			}
			return false;
		} else {

			return false;
		}
	}

	public static void noop() {
	}

}
