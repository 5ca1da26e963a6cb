package com.jaltelio.QDReader.utils;

import java.security.MessageDigest;

/** Hex MD5 of some bytes (names of cached files). */
public class Hashes {
	public static String toMd5(byte[] data) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
