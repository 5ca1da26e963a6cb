package com.jaltelio.QDReader.message;

/** The broadcast the message service sends when new messages have arrived; the main screen refreshes its marks. */
public class MsgBroadcast {
	public static final String ACTION = "com.jaltelio.QDReader.message.ACTION_NEW_MESSAGE";
}
