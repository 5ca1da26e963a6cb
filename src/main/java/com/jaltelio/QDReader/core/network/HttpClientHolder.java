package com.jaltelio.QDReader.core.network;

import android.content.Context;

import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.ui.BaseApplication;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.zip.GZIPInputStream;

/** The shared HTTP client of program B, its connectivity checks and its plain GET/POST calls. */
public class HttpClientHolder {
	private static HttpClient httpClient;

	public static synchronized HttpClient getHttpClient(Context context) {
		if (httpClient == null) {
			BasicHttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 20000);
			HttpConnectionParams.setSoTimeout(params, 30000);
			httpClient = new DefaultHttpClient(params);
		}
		return httpClient;
	}

	public static HttpGet createGetRequest(String url, Context context, boolean gzip) {
		HttpGet get = new HttpGet(url);
		String agent = userAgent();
		if (agent != null) {
			get.setHeader("User-Agent", agent);
		}
		if (gzip) {
			get.setHeader("Accept-Encoding", "gzip");
		}
		String cookie = userCookie();
		if (cookie != null) {
			get.setHeader("Cookie", cookie);
		}
		return get;
	}

	/** The signed-in user's token as the server reads it (cookie UserToken), or null when signed out. */
	private static String userCookie() {
		String token = SettingsStore.getString("SettingUserToken", "");
		if (token == null || token.length() == 0) {
			return null;
		}
		try {
			return "UserToken=" + URLEncoder.encode(token, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return null;
		}
	}

	private static String userAgent() {
		BaseApplication app = BaseApplication.getInstance();
		return app == null ? null : app.userAgent;
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtil.isNetworkAvailable(context);
	}

	public static boolean isOnline(Context context) {
		return NetworkUtil.isNetworkAvailable(context);
	}

	public static boolean isConnected(Context context) {
		return NetworkUtil.isNetworkAvailable(context);
	}

	public static boolean canLoadImage(Context context) {
		return NetworkState.shouldLoadImages(context);
	}

	/** A user is signed in when a user token is stored. */
	public static boolean isLoggedIn(Context context) {
		return SettingsStore.getString("SettingUserToken", "").length() > 0;
	}

	public static ResponseHolder request(Context context, String url) {
		return execute(url, null);
	}

	public static ResponseHolder post(Context context, String url, List<? extends NameValuePair> params) {
		return execute(url, params);
	}

	/** GET, or a form POST when params is given; answers with the status and the body text. */
	public static ResponseHolder execute(String url, List<? extends NameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(30000);
			String agent = userAgent();
			if (agent != null) {
				conn.setRequestProperty("User-Agent", agent);
			}
			String cookie = userCookie();
			if (cookie != null) {
				conn.setRequestProperty("Cookie", cookie);
			}
			if (params != null) {
				StringBuilder body = new StringBuilder();
				for (NameValuePair p : params) {
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
							.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
				}
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in != null && "gzip".equalsIgnoreCase(conn.getContentEncoding())) {
				in = new GZIPInputStream(in);
			}
			String text = in == null ? "" : readAll(in);
			return new ResponseHolder(code, text, null);
		} catch (Exception e) {
			return new ResponseHolder(-1, null, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	static String readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		in.close();
		return bos.toString("UTF-8");
	}

	/** Whether pictures load: always on Wi-Fi, elsewhere unless the user turned them off. */
	public static class NetworkState {
		public static boolean shouldLoadImages(Context context) {
			if (NetworkUtil.isWifi(context)) {
				return true;
			}
			return !"0".equals(SettingsStore.getString("SettingLoadImage", "1"));
		}
	}
}
