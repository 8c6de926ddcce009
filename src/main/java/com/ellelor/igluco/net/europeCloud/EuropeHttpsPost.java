/*
 * Sends HTTPS POST requests built from a string map and returns the response body as a string.
 * Each request method builds either a JSON object or a form string and opens an HttpsURLConnection
 * with a chosen SSL socket factory. It writes the body with explicit Content-Type and
 * Content-Length headers and reads the whole response on HTTP 200. postJson, postForm and
 * postJsonWithCookie return an empty string for any other status and let exceptions propagate.
 * postFormWithCookie catches exceptions and returns numeric status strings instead. The cookie
 * methods read a session id from shared preferences, and the shared hostnameVerifier adds a
 * certificate date check before the platform hostname check.
 */
package com.ellelor.igluco.net.europeCloud;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.eventbus.EventBusUtils;
import com.ellelor.igluco.eventbus.EventMessage;
import com.ellelor.igluco.utils.LogUtil;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.Principal;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.security.cert.CertificateExpiredException;
import javax.security.cert.CertificateNotYetValidException;
import javax.security.cert.X509Certificate;

import org.json.JSONException;
import org.json.JSONObject;

public class EuropeHttpsPost {

    /**
     * Accepts the server only if the first certificate in the peer chain is within its validity
     * dates and the platform default verifier accepts the hostname. Each failure logs a distinct
     * number, so the log shows which check failed. postJson and postFormWithCookie install this
     * verifier; postForm and postJsonWithCookie keep the connection's own verifier.
     */
    private final HostnameVerifier hostnameVerifier = new HostnameVerifier() {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            try {
                X509Certificate[] certs = session.getPeerCertificateChain();
                X509Certificate cert = certs[0];
                cert.checkValidity();

                // This is the certificate's subject name, used only in the debug log below.
                Principal issuerPrincipal = cert.getSubjectDN();
                String name = issuerPrincipal.getName();
                if (MyApplication.isDebug)
                    LogUtil.logDefault(name + " :: " + hostname);
                // Date validity says nothing about the host, so the standard name-matching check
                // still decides the result.
                if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)) {
                    AndonLogUtils.logWarning("server", "certificate verify failed :: 1");
                    return false;
                }
            } catch (SSLPeerUnverifiedException e) {
                AndonLogUtils.logWarning("server", "certificate verify failed :: 3");
                e.printStackTrace();
                return false;
            } catch (CertificateExpiredException e) {
                AndonLogUtils.logWarning("server", "certificate verify failed :: 4");
                e.printStackTrace();
                return false;
            } catch (CertificateNotYetValidException e) {
                AndonLogUtils.logWarning("server", "certificate verify failed :: 5");
                e.printStackTrace();
                return false;
            }
            AndonLogUtils.logInfo("server", "certificate verify successfully");
            return true;
        }
    };

    /**
     * @param url POST接口路径
     * @param params POST参数(json格式)
     * @return 返回字符串
     * @throws Exception
     */
    public String postJson(String url, Map<String, String> params) throws Exception {
        // Each map entry becomes a string-valued JSON property. A null or empty map sends "{}".
        JSONObject mJson = new JSONObject();
        InputStream in = null;
        OutputStream out = null;
        HttpURLConnection con = null;
        try {
            if(null != params && !params.isEmpty()){
                for(Map.Entry<String, String> entry:params.entrySet()){
                    mJson.put(entry.getKey(), entry.getValue());
                }
            }
            if (MyApplication.isDebug) {
                AndonLogUtils.i("EuropeHttpsPost", "发送参数   " + url + " \n" + mJson.toString());
            }
            // 创建连接
            HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
            // con keeps the connection for the finally block, so it is disconnected even when a
            // later step throws. The cast above needs an https URL: a plain http URL throws
            // ClassCastException, so this instanceof test is always true.
            con = conn;
            if (conn instanceof HttpsURLConnection) {
                // The socket factory and verifier must be set before getOutputStream opens the
                // connection.
                conn.setSSLSocketFactory(SSLCustomSocketFactory.getDefaultSocketFactory());
                conn.setHostnameVerifier(hostnameVerifier);
            }
            conn.setRequestMethod("POST");
            // Connect and read timeouts are 60 s each. The read timeout applies to each blocking
            // read, not to the whole response.
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // The bytes use the platform default charset. Content-Length is their byte count, not
            // the character count, so it stays correct for non-ASCII values.
            byte[] params_byte = mJson.toString().getBytes();
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Content-Length", String.valueOf(params_byte.length));
            out = conn.getOutputStream();
            out.write(params_byte);// 输出POST参数
            out.flush();
            if (MyApplication.isDebug) {
                AndonLogUtils.logDebug("EuropeHttpsPost", "conn.getResponseCode() = " + conn.getResponseCode());
            }
            // HttpURLConnection caches the response code, so the extra getResponseCode calls in
            // the log lines do not resend the request.
            if (conn.getResponseCode() == 200) {
                in = conn.getInputStream();
                // Reads in 1024-byte chunks until read returns -1 (end of stream), so a body of
                // any length is collected before it is decoded with the default charset.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len = 0;
                while ((len = in.read(buf)) != -1) {
                    bos.write(buf, 0, len);
                }
                bos.close();
                byte[] data = bos.toByteArray();
                String content = new String(data);
                if (MyApplication.isDebug) {
                    AndonLogUtils.logDebug("EuropeHttpsPost", "return = " + content);
                }
                return content;
            } else {
                if (MyApplication.isDebug) {
                    AndonLogUtils.logDebug("EuropeHttpsPost", "conn.getResponseCode() = " + conn.getResponseCode() + "  网络异常");
                }
                // Any non-200 status gives an empty string, the same result as an empty 200 body.
                return "";
            }
        } finally {
            // Streams are closed before disconnect. A close failure is only printed, so disconnect
            // below still runs.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * @param url POST接口路径
     * @param params POST参数(键值对(key-value)形式)
     * @return 返回字符串
     * @throws Exception
     */
    public String postForm(String url, Map<String, String> params) throws Exception {
        InputStream in = null;
        OutputStream out = null;
        HttpURLConnection con = null;
        try {
            // Joins key=value pairs with '&' in the map's iteration order, without URL-encoding
            // keys or values. For example {a=1, b=2} builds "a=1&b=2&", and the last '&' is
            // deleted to give "a=1&b=2". A null or empty map sends an empty body.
            StringBuffer sb1 = new StringBuffer();
            if (null != params && !params.isEmpty()) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    sb1.append(entry.getKey());
                    sb1.append('=');
                    sb1.append(entry.getValue());
                    sb1.append('&');
                }
                sb1.deleteCharAt(sb1.length() - 1);
            }
            if (MyApplication.isDebug) {
                AndonLogUtils.i("EuropeHttpsPost", "发送参数   " + url + " \n" + sb1.toString());
            }
            // 创建连接
            HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
            con = conn;
            if (conn instanceof HttpsURLConnection) {
                // Uses the bundled factory and sets no hostname verifier, so the connection's
                // default verifier applies.
                conn.setSSLSocketFactory(SSLCustomSocketFactory.getBundledSocketFactory());
            }
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            byte[] params_byte = sb1.toString().getBytes();
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Length", String.valueOf(params_byte.length));
            out = conn.getOutputStream();
            out.write(params_byte);// 输出POST参数
            out.flush();
            if (MyApplication.isDebug) {
                AndonLogUtils.logDebug("EuropeHttpsPost", "conn.getResponseCode() = " + conn.getResponseCode());
            }
            // As in postJson, a non-200 status returns "" and exceptions go to the caller.
            if (conn.getResponseCode() == 200) {
                in = conn.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len = 0;
                while ((len = in.read(buf)) != -1) {
                    bos.write(buf, 0, len);
                }
                bos.close();
                byte[] data = bos.toByteArray();
                String content = new String(data);
                if (MyApplication.isDebug) {
                    AndonLogUtils.logDebug("EuropeHttpsPost", "return = " + content);
                }
                return content;
            } else {
                if (MyApplication.isDebug) {
                    AndonLogUtils.logDebug("EuropeHttpsPost", "conn.getResponseCode() = " + conn.getResponseCode() + "  网络异常");
                }
                return "";
            }
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (con != null) {
                con.disconnect();
            }
        }
    }

    // 超时后强制断开连接
    private class MYTimerTask extends TimerTask {
        /**
         * Disconnecting this connection from the timer thread closes the socket, which can make a
         * read or write blocked in the request thread fail with an exception.
         */
        HttpsURLConnection mCon;

        public MYTimerTask(HttpsURLConnection con) {
            mCon = con;
        }

        @Override
        public void run() {
            if (mCon != null) {
                mCon.disconnect();
                AndonLogUtils.logDebug("EuropeHttpsPost", "con.disconnect() ---   ");
            }
        }
    }

    /**
     * Posts form data with URL-encoded values and returns a status string instead of throwing. It
     * returns the body on HTTP 200, the status code as text otherwise, "101" for an unknown host,
     * "102" for socket errors and timeouts, and "999" for any other exception. decode names the
     * charset used both to encode values and to decode the response.
     */
    public String postFormWithCookie(String url, Map<String, String> params,String decode,String cookie) throws Exception {
        InputStream in = null;
        OutputStream out = null;
        HttpsURLConnection con = null;
        // A new Timer thread is created on every call and cancelled before returning, so it does
        // not outlive the request.
        Timer timer = new Timer();
        // This default is returned unchanged when SocketTimeoutException or SocketException is
        // caught, because those catches leave result as it is.
        String result = "102";
        try {
            con = (HttpsURLConnection) new URL(url).openConnection();
            if (con instanceof HttpsURLConnection) {
                // A new TLS context with no client keys is built on every call.
                SSLContext ssl = SSLContext.getInstance("TLS");
                // 使用系统默认的证书校验
                ssl.init(new KeyManager[0], null, new SecureRandom());
                SSLSocketFactory ssf = ssl.getSocketFactory();
                con.setSSLSocketFactory(ssf);
                con.setHostnameVerifier(hostnameVerifier);
            }
            if (cookie != null && !cookie.equals("")) {
                if (MyApplication.isDebug) {
                    AndonLogUtils.logDebug("EuropeHttpsPost", "欧洲云添加Cookie");
                }
                // The cookie argument only decides whether the header is added. The value always
                // comes from SESSIONIDS in the OTP_SESSIONIDS_File preferences, giving
                // "sessionids=" when nothing is stored.
                con.setRequestProperty("Cookie", "sessionids=" + MyApplication.getAppContext().getSharedPreferences("OTP_SESSIONIDS_File", Context.MODE_PRIVATE).getString("SESSIONIDS", ""));
            }
            con.setRequestMethod("POST");
            con.setConnectTimeout(60 * 1000);
            con.setReadTimeout(60 * 1000);
            con.setDoInput(true);
            con.setDoOutput(true);
            // The watchdog disconnects after 120 s, which bounds the whole call even when each
            // read finishes within its own 60 s timeout.
            timer.schedule(new MYTimerTask(con), 120 * 1000);

            // UploadData is kept in sb2 and appended last, prefixed by '&'. For example {a=1,
            // UploadData=x} gives sb1 "a=1" and sb2 "&UploadData=x", joined as "a=1&UploadData=x".
            // With only UploadData present, the body starts with '&'.
            StringBuffer sb1 = new StringBuffer();
            StringBuffer sb2 = new StringBuffer();
            if (null != params && !params.isEmpty()) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getKey().equals("UploadData")) {
                        sb2.append('&');
                        sb2.append(entry.getKey());
                        sb2.append('=');
                        // An unknown charset name in decode throws UnsupportedEncodingException,
                        // and a null value throws too; the generic catch turns both into "999".
                        sb2.append(URLEncoder.encode(entry.getValue(), decode));
                    } else {
                        sb1.append(entry.getKey());
                        sb1.append('=');
                        sb1.append(URLEncoder.encode(entry.getValue(), decode));
                        sb1.append('&');
                    }
                }
                // Guards deleteCharAt when every entry went to sb2 and sb1 is still empty.
                if (sb1.length() > 0) {
                    sb1.deleteCharAt(sb1.length() - 1);
                }
            }
            sb1.append(sb2.toString());
            byte[] params_byte;
            params_byte = sb1.toString().getBytes();
            if (MyApplication.isDebug) {
                AndonLogUtils.i("EuropeHttpsPost", "发送参数   " + cookie + "  " + url + " \n" + sb1.toString());
            }
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.setRequestProperty("Content-Length", String.valueOf(params_byte.length));
            out = con.getOutputStream();
            out.write(params_byte);// 输出POST参数
            out.flush();
            int code = con.getResponseCode();
            if (MyApplication.isDebug) {
                AndonLogUtils.logDebug("EuropeHttpsPost", "conn.getResponseCode() = " + code);
            }
            if (code == 200) {
                in = con.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len = 0;
                while ((len = in.read(buf)) != -1) {
                    bos.write(buf, 0, len);
                }
                bos.close();
                byte[] data = bos.toByteArray();
                // The response is decoded with the same charset that encoded the request values.
                result = new String(data, decode);
                // 返回209时通知用户不存在
                if ("209".equals(new JSONObject(result).getString("ResultMessage"))) {
                    // The event is only a side effect; result still holds the full body and is
                    // returned as it is.
                    EventBusUtils.postEvent(new EventMessage<>("event_user_not_exist"));
                }
            } else {
                if (MyApplication.isDebug) {
                    AndonLogUtils.logDebug("EuropeHttpsPost", "conn.getResponseCode() = " + code + "  网络异常");
                }
                // For example a 500 status returns "500".
                result = code + "";
            }
        } catch (JSONException e) {
            // A 200 body that is not JSON or has no ResultMessage is returned as it came.
        } catch (UnknownHostException e) {
            result = "101";// 没有网络
        } catch (SocketTimeoutException e) {
            // socket链接超时 （网络超时）
        } catch (SocketException e) {
            // socket 异常 连接异常
        } catch (Exception e) {
            result = "999";
        } finally {
            // Close failures are ignored here, so disconnect still runs.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
            if (con != null) {
                con.disconnect();
            }
        }
        if (MyApplication.isDebug) {
            AndonLogUtils.logDebug("EuropeHttpsPost", result);
        }
        // The timer is cancelled after the finally block, once every caught path has set result,
        // so the watchdog cannot fire after return.
        timer.cancel();
        return result;
    }

    /**
     * 欧洲云的请求 (带Cookie的JSON请求)
     * @param url 请求后台地址
     * @param params 请求参数
     * @param certName 证书类型
     * @return 返回查询结果
     * @throws Exception
     */
    public String postJsonWithCookie(String url, Map<String, String> params, String certName, String cookie) throws Exception {
        // Builds the same JSON body as postJson, but chooses the SSL factory from certName and
        // always sends the session cookie from preferences.
        JSONObject mJson = new JSONObject();
        InputStream in = null;
        OutputStream out = null;
        HttpURLConnection con = null;
        try {
            con = (HttpsURLConnection) new URL(url).openConnection();
            if (con instanceof HttpsURLConnection) {
                // The factory comes from SSLCustomSocketFactory for certName. No hostname verifier
                // is set, so the connection's default verifier applies.
                SSLSocketFactory ssf = SSLCustomSocketFactory.getCertSocketFactory(certName);
                ((HttpsURLConnection) con).setSSLSocketFactory(ssf);
            }
            con.setRequestMethod("POST");
            con.setConnectTimeout(60 * 1000);
            con.setReadTimeout(60 * 1000);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json");
            SharedPreferences preferences = MyApplication.getAppContext().getSharedPreferences("OTP_SESSIONIDS_File", Context.MODE_PRIVATE);
            String sessionids = preferences.getString("SESSIONIDS", "");
            // With no stored session, the header is just "sessionids=".
            con.setRequestProperty("Cookie", "sessionids=" + sessionids);
            if (MyApplication.isDebug) {
                // Only a masked value is logged, so the session id never reaches debug logs.
                AndonLogUtils.logDebug("EuropeHttpsPost", "Cookie :: sessionids=***");
            }
            String param;
            if (null != params && !params.isEmpty()) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    mJson.put(entry.getKey(), entry.getValue());
                }
            }
            param = mJson.toString();
            // Content-Length is the byte length in the platform default charset, matching the
            // bytes written.
            byte[] paramsByte = param.getBytes();
            if (MyApplication.isDebug) {
                AndonLogUtils.i("EuropeHttpsPost", "发送参数" + certName + "   " + url + " \n" + param);
            }
            con.setRequestProperty("Content-Length", String.valueOf(paramsByte.length));
            out = con.getOutputStream();
            out.write(paramsByte); // 输出POST参数
            out.flush();
            if (MyApplication.isDebug) {
                AndonLogUtils.logDebug("EuropeHttpsPost", "conn.getResponseCode() = " + con.getResponseCode());
            }
            // A non-200 status returns "", and exceptions propagate, unlike postFormWithCookie.
            if (con.getResponseCode() == 200) {
                in = con.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len = 0;
                while ((len = in.read(buf)) != -1) {
                    bos.write(buf, 0, len);
                }
                bos.close();
                byte[] data = bos.toByteArray();
                String content = new String(data);
                if (MyApplication.isDebug) {
                    AndonLogUtils.logDebug("EuropeHttpsPost", "return = " + content);
                }
                return content;
            } else {
                if (MyApplication.isDebug) {
                    AndonLogUtils.logDebug("EuropeHttpsPost", "conn.getResponseCode() = " + con.getResponseCode() + "  网络异常");
                }
                return "";
            }
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The connection is released on every path, including when writing or reading throws.
            if (con != null) {
                con.disconnect();
            }
        }
    }

}
