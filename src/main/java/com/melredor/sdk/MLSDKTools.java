/*
 * Static helpers for network state, the server address and form POSTs. MelreDorPay and
 * RealNameSubmitThread combine getServerUrl and post to reach their endpoints.
 */
package com.melredor.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Properties;

public class MLSDKTools {

	public static boolean isNetworkAvailable(Context context) {
		// A missing connectivity service and a missing active network both count as unavailable.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The `server` key of assets/sdk.properties, or null when it cannot be read. */
	public static String getServerUrl(Context context) {
		// The file is opened and parsed on every call; nothing is cached.
		try (InputStream in = context.getAssets().open("sdk.properties")) {
			Properties p = new Properties();
			p.load(in);
			return p.getProperty("server");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Blocking form POST (k=v&..., values URL-encoded as UTF-8; null sent as empty). Returns the
	 * body on HTTP 200, else null.
	 */
	public static String post(String url, Map<String, String> params) {
		try {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Only values are URL-encoded; keys go in as they are, in the map's iteration
				// order. For example, a="x y" and b=null give a=x+y&b=.
				if (sb.length() > 0) sb.append('&');
				String v = e.getValue() == null ? "" : e.getValue();
				sb.append(e.getKey()).append('=').append(URLEncoder.encode(v, "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			// Connect and read timeouts are 15 seconds each; hitting either throws, and the catch
			// returns null.
			c.setConnectTimeout(15000);
			c.setReadTimeout(15000);
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(sb.toString().getBytes("UTF-8"));
			}
			// Any status other than 200, including redirects and server errors, yields null
			// without reading the body.
			if (c.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			try (InputStream in = c.getInputStream()) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) bo.write(buf, 0, n);
			}
			return bo.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
