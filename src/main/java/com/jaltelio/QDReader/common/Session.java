package com.jaltelio.QDReader.common;

import com.jaltelio.QDLoginSDK.api.LoginSdk;
import com.jaltelio.QDReader.ui.BaseApplication;

/** The sign-in session: its ticket, as the login SDK holds it ("" when signed out). */
public class Session {
	public static String getTicket() {
		return LoginSdk.getSdkToken(BaseApplication.getInstance());
	}
}
