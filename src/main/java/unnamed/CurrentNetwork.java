package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The current network as the recommend module reports it: networkType is "WiFi" or the mobile
 * subtype name, networkName the Wi-Fi SSID or the mobile APN. Read through the manager's
 * context.
 */
public final class CurrentNetwork {
	public String networkType = "";
	public String networkName = "";

	private static Context context() {
		return RecommendManager.getInstance().getContext();
	}

	private static NetworkInfo activeNetwork() {
		Context context = context();
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static CurrentNetwork getInstance() {
		CurrentNetwork info = new CurrentNetwork();
		NetworkInfo active = activeNetwork();
		if (active != null && active.isConnected()) {
			info.networkType = getCurrentNetworkType();
			if (active.getType() == ConnectivityManager.TYPE_WIFI) {
				WifiManager wifi = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifi == null ? null : wifi.getConnectionInfo();
				info.networkName = wifiInfo == null || wifiInfo.getSSID() == null ? "" : wifiInfo.getSSID();
			} else {
				info.networkName = active.getExtraInfo() == null ? "" : active.getExtraInfo();
			}
		}
		return info;
	}

	public static boolean hasNetworkConnection() {
		NetworkInfo active = activeNetwork();
		return active != null && active.isConnected();
	}

	public static boolean isWifiConnected() {
		NetworkInfo active = activeNetwork();
		return active != null && active.isConnected() && active.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isWifi() {
		return isWifiConnected();
	}

	/** "WiFi", the mobile subtype name, or "" without a connection. */
	public static String getCurrentNetworkType() {
		NetworkInfo active = activeNetwork();
		if (active == null || !active.isConnected()) {
			return "";
		}
		if (active.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WiFi";
		}
		String sub = active.getSubtypeName();
		return sub == null || sub.length() == 0 ? active.getTypeName() : sub;
	}

	/** Identifies the network a request starts on, so a later failure can tell a switch. */
	public static String getRequestId() {
		return getCurrentNetworkType();
	}

	public static boolean isSameNetwork(String requestId) {
		return requestId != null && requestId.equalsIgnoreCase(getCurrentNetworkType());
	}
}
