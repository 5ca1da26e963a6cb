package com.jaltelio.QDReader.util;

import android.app.Activity;
import android.widget.Toast;

import com.quararex.cloudary.R;

/** Tells the reader that the network is needed for what was asked. */
public class NoNetworkTip {
	public static void show(Activity activity) {
		Toast.makeText(activity, R.string.no_network_tip, Toast.LENGTH_SHORT).show();
	}
}
