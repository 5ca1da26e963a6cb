/*
 * Thin front over AnalyzeAgent: initSdkWithIds records the app id and version on every call but
 * flushes only on the first call per class load, while initSdk always flushes; user key calls go
 * to the agent's header provider.
 */
package unnamed;

import android.content.Context;

public final class LoginSdk {

	private static boolean firstInit = true;

	public static void initSdk(Context context) {
		AnalyzeAgent.flush(context);
	}

	public static void initSdkWithIds(Context context, String appId, String appVersion) {
		AnalyzeAgent.recordEvent(context, appId, appVersion);
		if (firstInit) {
			firstInit = false;
			AnalyzeAgent.flush(context);
		}
	}

	public static void setUserKey(String userKey) {
		AnalyzeAgent.getHeaderProvider().setUserKey(userKey);
	}

	public static void removeUserKey(String s) {
		AnalyzeAgent.getHeaderProvider().removeUserKey(s);
	}

}
