package com.jaltelio.QDReader.util;

import android.content.Context;

/** The partner ids of a partner build: the asset partner.txt holds "appid|cid"; null when there is none. */
public class PartnerInfo {
	public static String[] read(Context context) {
		byte[] data = AssetReader.read(context, "partner.txt");
		if (data == null || data.length == 0) {
			return null;
		}
		String[] ids = new String(data).trim().split("\\|");
		return ids.length < 2 ? null : new String[] { ids[0], ids[1] };
	}
}
