package com.jaltelio.QDReader.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Message digests as lower-case hex text. */
public class SecurityUtil {
	/** The digest of the text's UTF-8 bytes by the named algorithm (MD5, SHA-1 ...). */
	public static String digest(String text, String algorithm) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance(algorithm);
		byte[] bytes;
		try {
			bytes = md.digest(text.getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			bytes = md.digest(text.getBytes());
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
