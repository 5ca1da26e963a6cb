package com.jaltelio.QDReader.common;

import android.util.Base64;

/** Encodes bytes as Base64 text for form fields (on one line). */
public class Encoder {
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
