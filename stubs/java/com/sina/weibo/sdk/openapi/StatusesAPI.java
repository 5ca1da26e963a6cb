// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves. A plain share and
// sign-in stand-in: no Weibo app or account is present, so sign-in is cancelled and posts fail.
package com.sina.weibo.sdk.openapi;

import android.graphics.Bitmap;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class StatusesAPI {
	public StatusesAPI(Oauth2AccessToken token) {
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		listener.onWeiboException(new WeiboException("not signed in to Weibo"));
	}

	public void upload(String content, Bitmap picture, String lat, String lon, RequestListener listener) {
		listener.onWeiboException(new WeiboException("not signed in to Weibo"));
	}
}
