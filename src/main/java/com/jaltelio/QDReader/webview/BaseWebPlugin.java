package com.jaltelio.QDReader.webview;

/** Base of the objects a screen hands to its web pages as a script interface. */
public abstract class BaseWebPlugin {
	public BaseWebPlugin() {
	}
}
