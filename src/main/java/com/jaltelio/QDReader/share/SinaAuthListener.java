package com.jaltelio.QDReader.share;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.quararex.cloudary.R;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.openapi.StatusesAPI;

/** Weibo's sign-in: its token is kept for the next share; without one the screen closes. */
class SinaAuthListener implements WeiboAuthListener {
	private final ShareToSinaSSOActivity activity;

	SinaAuthListener(ShareToSinaSSOActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Bundle values) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setUid(values.getString("uid", ""));
		token.setToken(values.getString("access_token", ""));
		long expiresIn = 0;
		try {
			expiresIn = Long.parseLong(values.getString("expires_in", "0"));
		} catch (NumberFormatException e) {
		}
		token.setExpiresTime(System.currentTimeMillis() + expiresIn * 1000L);
		activity.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND).edit()
				.putString("uid", token.getUid()).putString("access_token", token.getToken())
				.putLong("expires_in", token.getExpiresTime()).commit();
		activity.accessToken = token;
		activity.statusesApi = new StatusesAPI(token);
	}

	@Override
	public void onCancel() {
		if (activity.accessToken == null || !activity.accessToken.isSessionValid()) {
			Toast.makeText(activity, activity.getString(R.string.fenxiang_shibai), Toast.LENGTH_SHORT).show();
			activity.finish();
		} else {
			activity.statusesApi = new StatusesAPI(activity.accessToken);
		}
	}

	@Override
	public void onWeiboException(WeiboException e) {
		onCancel();
	}
}
