package com.jaltelio.QDReader.components;

/** Text helpers of program B. */
public class StringUtil {
	/** An address of a server answer made absolute against the base address; absolute ones stay. */
	public static String transform(String address, String baseUrl) {
		if (address == null || address.startsWith("http://") || address.startsWith("https://") || baseUrl == null) {
			return address;
		}
		if (baseUrl.endsWith("/") && address.startsWith("/")) {
			return baseUrl + address.substring(1);
		}
		if (!baseUrl.endsWith("/") && !address.startsWith("/")) {
			return baseUrl + "/" + address;
		}
		return baseUrl + address;
	}
}
