/*
 * Sends HTTPS GET and form-encoded POST requests and returns either the decoded response body or a
 * short numeric string code. Each request builds its own TLS context. Its trust manager passes
 * server chain checks to the platform default, and a hostname verifier also requires the
 * certificate subject to contain one of two fixed domain suffixes. A Timer task disconnects the
 * request after two minutes, and the timer is cancelled once the method finishes. Exceptions
 * raised during a request become "101" for an unknown host, "102" for socket errors and timeouts,
 * and "999" for anything else; a non-200 reply yields its HTTP status number.
 */
package com.ellelor.igluco.net.tools;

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
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.security.cert.X509Certificate;

import org.json.JSONObject;

/**
 * The connection field is overwritten by each doGet or doPost call and read again in that call's
 * finally block, so calls on one instance share it.
 */
public class httpsPost
{


	/**
	 * Accepts a host only when the first certificate in the chain is within its validity period,
	 * its subject DN contains one of the suffixes below, and the platform's default verifier also
	 * matches the hostname. Each failure path logs a distinctly numbered warning and returns
	 * false.
	 */
	private final HostnameVerifier hostnameVerifier = new HostnameVerifier()
	{
		@Override
		public boolean verify(String hostname, SSLSession session)
		{
			try
			{
				X509Certificate[] result = session.getPeerCertificateChain();

				result[0].checkValidity();

				String name = result[0].getSubjectDN().getName();

				// The subject and hostname are only logged while isDebug is set.
				if (MyApplication.isDebug)
				{
					LogUtil.logDefault(name + " :: " + hostname);

				}

				if ((name.contains(".ihealthlabs.com") || name.contains(".ihealthlabs.eu"))
						&& HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session))
				{


					AndonLogUtils.logInfo("server","certificate verify successfully");
					return true;
				}
				else
				{
					AndonLogUtils.logWarn("server","certificate verify failed :: 1");
					return false;
				}
			}
			catch (javax.net.ssl.SSLPeerUnverifiedException e)
			{
				AndonLogUtils.logWarn("server","certificate verify failed :: 3");
				e.printStackTrace();
				return false;
			}
			catch (javax.security.cert.CertificateExpiredException e)
			{
				AndonLogUtils.logWarn("server","certificate verify failed :: 4");
				e.printStackTrace();
				return false;
			}
			catch (javax.security.cert.CertificateNotYetValidException e)
			{
				AndonLogUtils.logWarn("server","certificate verify failed :: 5");
				e.printStackTrace();
				return false;
			}

		}

	};

	/**
	 * Server chains go to the platform default trust manager, so an untrusted chain fails the
	 * handshake before the hostname verifier is consulted.
	 */
	private X509TrustManager trustManager = new X509TrustManager()
	{
		@Override
		public void checkClientTrusted(java.security.cert.X509Certificate[] arg0, String arg1)
				throws java.security.cert.CertificateException
		{

		}

		@Override
		public void checkServerTrusted(java.security.cert.X509Certificate[] arg0, String arg1)
				throws java.security.cert.CertificateException
		{
			defaultTrustManager().checkServerTrusted(arg0, arg1);
		}

		@Override
		public java.security.cert.X509Certificate[] getAcceptedIssuers()
		{

			return null;
		}
	};

	private X509TrustManager[] trustManagers = new X509TrustManager[]
	{ trustManager };

	private HttpsURLConnection connection = null;

	// Platform default trust manager, used to validate the server certificate chain
	private static X509TrustManager defaultTrustManager() throws java.security.cert.CertificateException
	{
		try
		{
			// A null KeyStore makes the factory load the system's default trusted certificates,
			// and the first X509TrustManager offered is returned; a new one is built on every
			// server check.
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers())
			{
				if (manager instanceof X509TrustManager)
				{
					return (X509TrustManager) manager;
				}
			}
		}
		catch (GeneralSecurityException e)
		{
			// Setup failures are rethrown as CertificateException so they surface through
			// checkServerTrusted's declared exception.
			throw new java.security.cert.CertificateException(e);
		}
		throw new java.security.cert.CertificateException("No default X509TrustManager");
	}


	/**
	 * On HTTP 200 this returns the body decoded with charset, otherwise a code string. An
	 * unsupported charset name makes the decoding throw, and the result becomes "999".
	 */
	public String doGet(String urlstring,String charset) throws Exception {

		String result = "102";

		Timer timer = new Timer();
		InputStream inStream = null;

		try{

			URL url = new URL(urlstring);

			connection = (HttpsURLConnection)url.openConnection();

			if(connection instanceof HttpsURLConnection){

				// Empty key managers mean no client certificate is offered, and the custom trust
				// manager and hostname verifier apply to this connection only.
				SSLContext sslContext = SSLContext.getInstance("TLS");

					sslContext.init(new KeyManager[0], trustManagers, new SecureRandom());

					SSLSocketFactory factory = sslContext.getSocketFactory();

					connection.setSSLSocketFactory(factory);

					connection.setHostnameVerifier(hostnameVerifier);

			}

			// Connect and read each time out after 60 seconds with SocketTimeoutException, which
			// maps to "102"; the two-minute timer bounds the whole request.
			connection.setConnectTimeout(60 * 1000);

			connection.setReadTimeout(60 * 1000);

			connection.setRequestMethod("GET");

			connection.setDoInput(true);

			connection.setDoOutput(false);

			// disconnects the request if it is still running after two minutes
			timer.schedule(new MYTimerTask(connection), 1000 * 60 * 2);

			// getResponseCode connects and sends the request, so handshake and hostname failures
			// surface here.
			int code = connection.getResponseCode();

			AndonLogUtils.logDebug("httpsPost","responsecode : "+code);

			if(code == HttpURLConnection.HTTP_OK){

				inStream = connection.getInputStream();

					ByteArrayOutputStream outStream = new ByteArrayOutputStream();

					byte[] buffer = new byte[1024];

					int len;

					// Reads in 1024-byte chunks until end of stream, so the whole body is held in
					// memory before decoding.
					while ((len = inStream.read(buffer)) != -1){

						outStream.write(buffer, 0, len);
					}
					outStream.close();

					byte[] data = outStream.toByteArray();

					result = new String(data, charset);

			}
			else
			{
				AndonLogUtils.logError("httpsPost","conn.getResponseCode() = "+code+"  网络异常");

				// A 404 reply, for example, yields "404", which the caller must tell apart from
				// body text.
				result = code + "";


			}


		}catch (UnknownHostException ex) {

			result = "101";

			AndonLogUtils.logDebug("httpsPost","exception : 101"+(ex.toString()));

		}
		catch (SocketTimeoutException ex) {

			result = "102";
			AndonLogUtils.logDebug("httpsPost","exception timeout: 102"+ex.toString());

		}
		catch (SocketException ex) {

			result = "102";
			AndonLogUtils.logDebug("httpsPost","exception  : 102"+ex.toString());

		}

		catch (Exception ex)
		{

			result = "999";

			AndonLogUtils.logDebug("httpsPost","exception 999 : "+(ex.toString()));


		}

		finally {

			try {

				if (inStream != null) {

					inStream.close();

				}

			} catch (IOException e) {

				AndonLogUtils.logDebug("httpsPost","exception io : "+(e.toString()));
			}
			if (connection != null) {

				connection.disconnect();
			}
		}

		AndonLogUtils.logInfo("httpsPost",result);

		// Cancelling removes any pending disconnect task and stops the timer's thread.
		timer.cancel();

		return result;
	}

	/**
	 * Builds an application/x-www-form-urlencoded body from params, with each value encoded in
	 * charset and each key appended as given. A null or empty map sends an empty body.
	 */
	public String doPost(String urlstring, Map<String, String> params, String charset) throws Exception {

		String result = "102";

		Timer timer = new Timer();
		InputStream inStream = null;
		OutputStream os = null;

		try{

			StringBuffer sb = new StringBuffer();
			// the UploadData parameter is appended after all other parameters
			StringBuffer uploadsb = new StringBuffer();
			// For {a=1, UploadData=x y} in UTF-8, sb becomes "a=1&", loses its trailing '&' to
			// give "a=1", and then "&UploadData=x+y" is appended, giving "a=1&UploadData=x+y". If
			// UploadData is the only key, the body starts with '&'. A null value makes URLEncoder
			// throw, and the result becomes "999".
			if (params != null && !params.isEmpty()) {
				for (Map.Entry<String, String> entry : params.entrySet())
				{
					if (entry.getKey().equals("UploadData"))
					{
						uploadsb.append('&').append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), charset));
					}
					else
					{
						sb.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), charset)).append('&');
					}
				}
				if (sb.length() > 0)
				{
					sb.deleteCharAt(sb.length() - 1);
				}
			}

			sb.append(uploadsb.toString());
			URL url = new URL(urlstring);

			connection = (HttpsURLConnection)url.openConnection();

			if(connection instanceof HttpsURLConnection){

				SSLContext sslContext = SSLContext.getInstance("TLS");

					sslContext.init(new KeyManager[0], trustManagers, new SecureRandom());

					SSLSocketFactory factory = sslContext.getSocketFactory();

					connection.setSSLSocketFactory(factory);

					connection.setHostnameVerifier(hostnameVerifier);

			}

			connection.setConnectTimeout(60 * 1000);

			connection.setReadTimeout(60 * 1000);

			connection.setRequestMethod("POST");

			connection.setDoInput(true);

			connection.setDoOutput(true);

			// disconnects the request if it is still running after two minutes
			timer.schedule(new MYTimerTask(connection),1000 * 60 * 2);


			String params1 = sb.toString();

			if (MyApplication.isDebug)
			{
				AndonLogUtils.logLongMessage("httpsPost","发送参数   "+urlstring +" \n"+ sb.toString()); //打印发送的参数
			}

			// Content-Length is taken from this byte array so the header matches exactly what is
			// written below.
			byte[] entitydata = params1.getBytes();

			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			connection.setRequestProperty("Content-Length", String.valueOf(entitydata.length));

			 // The body is written and flushed before getResponseCode reads the reply.
			 os = connection.getOutputStream();

			os.write(entitydata);

			os.flush();

			int code = connection.getResponseCode();

			if(code == HttpURLConnection.HTTP_OK)
			{
				inStream = connection.getInputStream();

					ByteArrayOutputStream outStream = new ByteArrayOutputStream();

					byte[] buffer = new byte[1024];
					int len;
					while ((len = inStream.read(buffer)) != -1) {

						outStream.write(buffer, 0, len);
					}
					outStream.close();

					byte[] data = outStream.toByteArray();

					String response = new String(data, charset);
					// A 200 reply must be a JSON object with a string ResultMessage; otherwise
					// parsing throws and the result becomes "999" even though the server answered.
					JSONObject jsonObject = new JSONObject(response);
					String resultCode = jsonObject.getString("ResultMessage");
					// A ResultMessage of "209" posts the event_user_not_exist event, yet the full
					// response is still returned to the caller.
					if ("209".equals(resultCode))
					{
						EventBusUtils.postEvent(new EventMessage<String>("event_user_not_exist"));
					}
					result = response;




			}
			else
			{
				if (MyApplication.isDebug)
				{
					AndonLogUtils.logError("httpsPost","conn.getResponseCode() = "+code+"  网络异常");
				}

				result = code + "";
			}
		}
		catch
		(UnknownHostException ex) {

			result = "101";

		}
		catch (SocketTimeoutException ex) {

			result = "102";
		}
		catch (SocketException ex) {

			result = "102";
		}
		catch (Exception ex){

			result = "999";

		}

		finally {

			try {
				if(os!=null){
					os.close();
				}

				if (inStream != null) {

					inStream.close();
				}
			} catch (IOException e) {

				e.printStackTrace();
			}
			if (connection != null) {

				connection.disconnect();
			}
		}

		if (MyApplication.isDebug)
		{
			AndonLogUtils.logLongMessage("httpsPost",result);
		}

		timer.cancel();

		return result;
	}
	/**
	 * Keeps its own reference to the connection it was scheduled for, so it disconnects that
	 * request even if the field is later reassigned. Disconnecting from the timer thread makes a
	 * blocked connect or read fail, and the request method's catch blocks turn that failure into a
	 * result code.
	 */
	private class MYTimerTask extends TimerTask
	{

		HttpsURLConnection connection;

		public MYTimerTask(HttpsURLConnection connection)
		{
			this.connection = connection;
		}

		@Override
		public void run()
		{

			if (connection!=null){

				connection.disconnect();
				AndonLogUtils.logError("httpsPost","con.disconnect() ---   ");


			}

		}
	}

}
