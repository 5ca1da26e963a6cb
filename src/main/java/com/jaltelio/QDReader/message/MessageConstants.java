package com.jaltelio.QDReader.message;

/**
 * Broadcast actions the message part shares with the screens.
 */
public class MessageConstants {
    /** Sent once a login completes (LoginPopupwindowActivity). */
    public static final String loginAction = "com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE";
}
