package com.jaltelio.QDReader.model;

import org.json.JSONObject;

/** The signed-in user. The stored token is the user's JSON ({"UserId":..,"UserName":..}); parse() reads it back. */
public class UserInfo {
	public String token;
	public long uid;
	public long userId;
	public String userName;
	public String imageUrl;
	/** The statistics values the user signed in with. */
	public com.jaltelio.QDReader.ui.DefaultSortProvider sortProvider;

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
			user.imageUrl = json.optString("ImageUrl");
			user.token = token;
			return user;
		} catch (Exception e) {
			return null;
		}
	}

	/** The address of the user's picture ("" when the user has none). */
	public String getImageUrl(android.content.Context context) {
		return imageUrl == null ? "" : imageUrl;
	}

	/** The user's token as the program keeps it. */
	public String getToken(android.content.Context context) {
		return token;
	}

	public void setSortProvider(com.jaltelio.QDReader.ui.DefaultSortProvider provider) {
		sortProvider = provider;
	}
}
