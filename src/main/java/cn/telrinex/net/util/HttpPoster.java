/*
 * Sends one URL-encoded form field, requestData, as a POST and returns the response body as a
 * string, or null after an I/O failure. Each post first checks again for a mobile-network proxy
 * and connects through it if one is reported. The constructor replaces the process-wide default
 * HttpsURLConnection hostname verifier with one that delegates to the verifier captured when the
 * class loaded.
 */
package cn.telrinex.net.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class HttpPoster{
	Context context;
	public HttpPoster(Context context) {
		this.context = context;
		setupHostnameVerifier();
	}

	// platform verifier captured once, so repeated setup does not chain wrappers
	private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	/**
	 * Milliseconds: 30 seconds each for connecting and for reading.
	 */
	private int connectTimeout = 30000;
	private int readTimeout = 30000;
	Proxy proxy = null;

	private void setupProxy() {
		// Reset first, so a proxy found during an earlier post on a mobile network is not reused
		// on another network.
		proxy = null;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isAvailable()
				&& info.getType() == android.net.ConnectivityManager.TYPE_MOBILE) {
			String proxyHost = android.net.Proxy.getDefaultHost();
			int port = android.net.Proxy.getDefaultPort();
			if (proxyHost != null ) {
            InetSocketAddress sa = new InetSocketAddress(proxyHost, port);
			proxy = new Proxy(Proxy.Type.HTTP, sa);
			}
		}
	}
	private void setupHostnameVerifier() {
		HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession session) {
				return DEFAULT_VERIFIER.verify(hostname, session);
			}
		});
	}
	public String post(String requestStr, String url) {
		setupProxy();
		
		HttpURLConnection connection = null;
		List<NameValuePair> pa = new ArrayList<NameValuePair>();
		pa.add(new BasicNameValuePair("requestData", requestStr));
		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pa, "utf-8");
			URL url1 = new URL(url);
			if (proxy != null) {
				connection = (HttpURLConnection) url1.openConnection(proxy);
			} else {
				connection = (HttpURLConnection) url1.openConnection();
			}
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			// Requesting output makes HttpURLConnection send a POST.
			connection.setDoOutput(true);
			connection.addRequestProperty("Content-type",
					"application/x-www-form-urlencoded;charset=utf-8");
			connection.connect();
			
			OutputStream out = connection.getOutputStream();
			entity.writeTo(out);
			out.flush();
			return NetUtil.readString(connection.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}

}
