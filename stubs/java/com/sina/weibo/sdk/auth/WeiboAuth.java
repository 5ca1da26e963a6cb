// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves. A plain share and
// sign-in stand-in: no Weibo app or account is present, so sign-in is cancelled and posts fail.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
	private final String appKey;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
	}

	public String getAppKey() {
		return appKey;
	}
}
