package com.jaltelio.QDReader.ui;

/** Told the outcome of a screen's background request (a NetResult for a vote). */
abstract class Callback {
	public abstract void onCallbacked(Object data);
}
