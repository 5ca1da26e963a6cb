package com.jaltelio.QDReader.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.NameValuePair;

import java.util.List;

/** Connectivity of the device and a plain form POST. */
public class NetworkUtil {
	private static NetworkInfo activeInfo(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm == null ? null : cm.getActiveNetworkInfo();
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** "wifi", the mobile subtype name, or "none". */
	public static String getNetworkType(Context context) {
		NetworkInfo info = activeInfo(context);
		if (info == null) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		String sub = info.getSubtypeName();
		return sub == null || sub.length() == 0 ? info.getTypeName() : sub;
	}

	public static ResponseHolder post(Context context, String url, List<? extends NameValuePair> params) {
		return HttpClientHolder.execute(url, params);
	}
}
