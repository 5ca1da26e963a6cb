package com.jaltelio.QDReader.core;

/** A failed request of AppConfig2.sendRequest: the reason as its message. */
public class AppException extends Exception {
	public AppException(String message) {
		super(message);
	}
}
