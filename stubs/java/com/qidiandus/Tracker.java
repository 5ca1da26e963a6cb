// Stand-in for the Dianle offer wall SDK (com.qidiandus), which no registry serves. A plain ad
// stand-in: starting it and naming the channel record nothing.
package com.qidiandus;

import android.content.Context;

public class Tracker {
	public static void start(Context context, String appId) {
	}

	public static void setChannelId(Context context, String channelId) {
	}
}
