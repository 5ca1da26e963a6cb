// Stand-in for the dcsdk analytics SDK (com.dcsdk.core), which no registry serves: a plain
// session holder with the calls program B makes; nothing is sent anywhere.
package com.dcsdk.core.session;

import android.content.Context;

public class SdkSession {
	private static String channel;
	private static String userId;
	private static String userName;

	public static void init(Context context, String sourceChannel) {
		channel = sourceChannel;
	}

	public static void setUser(Context context, String id, String name) {
		userId = id;
		userName = name;
	}
}
