// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves. A plain share and
// sign-in stand-in: no Weibo app or account is present, so sign-in is cancelled and posts fail.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onCancel();

	void onWeiboException(WeiboException e);
}
