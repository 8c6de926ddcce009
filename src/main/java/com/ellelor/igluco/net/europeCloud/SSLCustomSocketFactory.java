/*
 * Builds TLS socket factories: the platform default, one keyed with a PKCS12 keystore bundled in
 * the app assets, and one keyed with the downloaded 03cert.p12. Both keyed factories load the
 * keystore and pass it to an X509 KeyManagerFactory. They then initialise a TLS context with those
 * key managers and the default trust managers. Each keyed factory returns null on any failure, so
 * callers must check for null.
 */
package com.ellelor.igluco.net.europeCloud;

import com.ellelor.igluco.application.MyApplication;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class SSLCustomSocketFactory {

	public static SSLSocketFactory getDefaultSocketFactory() {
		return (SSLSocketFactory) SSLSocketFactory.getDefault();
	}

	/**
	 * The same password opens the keystore and unlocks its private keys; any Throwable, including
	 * a missing asset, is logged and yields null.
	 */
	public static SSLSocketFactory getBundledSocketFactory() {
		try {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = MyApplication.getAppContext().getAssets().open("04IHEALTHFACTORY.p12")) {
				ks.load(in, "KEYSTORE_PASSWORD".toCharArray());
			}
			KeyManagerFactory kmf = null;
			kmf = KeyManagerFactory.getInstance("X509");
			kmf.init(ks, "KEYSTORE_PASSWORD".toCharArray());
			KeyManager[] cmKeyManagers = kmf.getKeyManagers();
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(cmKeyManagers, null, null);
			SSLSocketFactory sf = ctx.getSocketFactory();
			return sf;
		} catch (Throwable e) {
			AndonLogUtils.logError(SSLCustomSocketFactory.class.getSimpleName(), e.getMessage());
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Needs 03cert.p12 to exist in the app files directory, where downloadCertificate writes it. A
	 * null password makes toCharArray throw, which is caught, and the method returns null.
	 */
	public static SSLSocketFactory getCertSocketFactory(String password) {
		try {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(MyApplication.getAppContext().getFileStreamPath("03cert.p12"))) {
				ks.load(in, password.toCharArray());
			}
			KeyManagerFactory kmf = null;
			kmf = KeyManagerFactory.getInstance("X509");
			kmf.init(ks, password.toCharArray());
			KeyManager[] cmKeyManagers = kmf.getKeyManagers();
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(cmKeyManagers, null, null);

			SSLSocketFactory sf = ctx.getSocketFactory();

			if (MyApplication.isDebug) {
				AndonLogUtils.logError("", "getSocketFactory success");
			}

			return sf;
		} catch (Throwable e) {
			AndonLogUtils.logDebug("SSLCustomSocketFactory", e.getMessage());
			e.printStackTrace();
			if (MyApplication.isDebug) {
				AndonLogUtils.logError("", "getSocketFactory failed");
			}
			return null;
		}
	}

	/**
	 * Forwards every trust check and the issuer list to delegate, which must be assigned before
	 * use, since a null delegate makes each call throw NullPointerException.
	 */
	public static class MyX509TrustManager implements X509TrustManager {

		X509TrustManager delegate;

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			delegate.checkClientTrusted(chain, authType);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			delegate.checkServerTrusted(chain, authType);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return delegate.getAcceptedIssuers();
		}

	}
}
