// Stand-in for the login SDK (com.jaltelio.QDLoginSDK), which no registry serves. A plain sign-in:
// any non-empty account signs in as a user named after it, its ticket names the account; the session
// lives in memory.
package com.jaltelio.QDLoginSDK.api;

import android.app.Activity;
import android.content.Context;

import com.jaltelio.QDLoginSDK.api.auth.callback.LoginSdkListener;

public class LoginSdk {
	private static String ticket;
	private static String userInfo;

	public static void init(Context context, String userId, String type, String channel, String carrier) {
	}

	/** Signs in again with the session kept from the last sign-in, if any. */
	public static void login(Activity activity, LoginSdkListener listener) {
		if (ticket != null) {
			listener.onSuccess(ticket, userInfo);
		} else {
			listener.onError(-1, "not signed in");
		}
	}

	/** The SDK's start, as the login screen opens: it signs nobody in. */
	public static void login(Activity activity, String account, String channel, String appKey, String sourceTag) {
	}

	public static void fastLogin(Activity activity, LoginSdkListener listener) {
		login(activity, listener);
	}

	public static void accountLogin(Activity activity, String account, String password, LoginSdkListener listener) {
		if (account == null || account.length() == 0 || password == null || password.length() == 0) {
			listener.onError(-2, "account and password are needed");
			return;
		}
		signIn(account);
		listener.onSuccess(ticket, userInfo);
	}

	private static void signIn(String account) {
		long id = account.hashCode() & 0x7fffffffL;
		ticket = "ticket-" + java.net.URLEncoder.encode(account);
		userInfo = "{\"UserId\":" + id + ",\"UserName\":\"" + account.replace("\"", "") + "\"}";
	}

	public static String getSdkToken(Context context) {
		return ticket == null ? "" : ticket;
	}

	public static void clearSession(Context context) {
		ticket = null;
		userInfo = null;
	}
}
