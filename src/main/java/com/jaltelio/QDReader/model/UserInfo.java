package com.jaltelio.QDReader.model;

import org.json.JSONObject;

/** The signed-in user. The stored token is the user's JSON ({"UserId":..,"UserName":..}); parse() reads it back. */
public class UserInfo {
	public String token;
	public long uid;
	public long userId;
	public String userName;

	/** Reads a user token; null when it is not a user's JSON. */
	public static UserInfo parse(String token) {
		if (token == null || token.length() == 0) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(token);
			UserInfo user = new UserInfo();
			user.userId = json.optLong("UserId");
			user.uid = user.userId;
			user.userName = json.optString("UserName");
			user.token = token;
			return user;
		} catch (Exception e) {
			return null;
		}
	}
}
