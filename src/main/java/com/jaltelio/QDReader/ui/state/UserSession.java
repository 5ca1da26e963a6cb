package com.jaltelio.QDReader.ui.state;

import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.ui.BaseApplication;

/**
 * The user as the shelf screen reads it (BaseActivity.userInfo), taken from the application when
 * a screen is created or comes back: whether and who is signed in, how many times a user was
 * signed in ("SettingLoginCount"; the shelf's third guide waits for two), the channel and the
 * statistics key the shelf reports with, the signed-in user's profile (null when signed out), and
 * whether the shelf reloads after a sign-in.
 */
public class UserSession {
	public long loginCount;
	public String userChannel;
	public String userKey;
	public Profile profile;
	public boolean needRefresh;

	public UserSession(BaseApplication app) {
		loginCount = Long.parseLong(SettingsStore.getString("SettingLoginCount", "0"));
		userChannel = app.channel == null ? "" : app.channel;
		userKey = app.statisticsFlag;
		needRefresh = app.needsReload;
		if (app.isLoggedIn()) {
			profile = new Profile();
			profile.nickname = app.user.userName;
		}
	}

	public boolean isLoggedIn() {
		return BaseApplication.getInstance().isLoggedIn();
	}

	public long getUserId() {
		return BaseApplication.getInstance().getQDUserId();
	}

	/** The signed-in user's name, membership level (0 none) and picture. */
	public static class Profile {
		public String nickname;
		public int vipLevel;

		/** The user's picture as a local file, "" while none is kept. */
		public String getAvatarPath(UserSession session) {
			return "";
		}
	}
}
