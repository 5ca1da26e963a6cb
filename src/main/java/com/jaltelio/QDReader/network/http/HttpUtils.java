package com.jaltelio.QDReader.network.http;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.BaseApplication;

/** The client's identity that web pages ask for: program, version, channel, device and user. */
public class HttpUtils {
	public static String getQDHeader(BaseActivity activity) {
		BaseApplication app = activity.app;
		return "QDReaderAndroid/" + app.versionName + "/" + app.versionCode + "/" + app.channel + "/" + app.imei + "/"
				+ app.getQDUserId();
	}
}
