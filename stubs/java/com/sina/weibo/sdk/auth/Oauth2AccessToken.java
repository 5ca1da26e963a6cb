// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves. A plain share and
// sign-in stand-in: no Weibo app or account is present, so sign-in is cancelled and posts fail.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
	private String uid = "";
	private String token = "";
	private long expiresTime;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	/** A token that is set and not expired. */
	public boolean isSessionValid() {
		return token != null && token.length() > 0 && expiresTime > System.currentTimeMillis();
	}
}
