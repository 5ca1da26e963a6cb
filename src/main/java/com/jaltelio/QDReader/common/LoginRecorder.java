package com.jaltelio.QDReader.common;

import com.jaltelio.QDReader.core.SettingsStore;

/** Remembers the account last signed in with, so the sign-in screen offers it again. */
public class LoginRecorder {
	public static void record(String account) {
		SettingsStore.putString("SettingLoginAccount", account == null ? "" : account);
	}
}
