package com.jaltelio.QDReader.network;

/** Callback of NetworkRequest: execute() receives the parsed JSON answer on the main thread. */
public interface ResponseListener {
	void execute(Object response);

	/** Called instead of execute() when the request fails; the default ignores the failure. */
	default void onError(String message) {
	}
}
