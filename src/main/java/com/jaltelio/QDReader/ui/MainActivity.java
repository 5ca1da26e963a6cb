/*
 * Acts as a launch trampoline: it resets five interaction settings to fixed values, then hands its
 * own launching intent, with extras intact, to the main group screen and closes. The static helper
 * m wraps SecurityUtil.digest and returns null when the algorithm is unavailable.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.os.Bundle;

import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.util.SecurityUtil;

import java.security.NoSuchAlgorithmException;

public class MainActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SettingsStore.put("like", "0");
		SettingsStore.put("unlike", "0");
		SettingsStore.put("nextsay", "1");
		SettingsStore.put("noshow", "0");
		SettingsStore.put("showPoint", "0");
		Intent intent = getIntent();
		// Reusing getIntent keeps any extras or data from the launcher and only changes the target
		// class.
		intent.setClass(this, MainGroupActivity.class);
		startActivity(intent);
		finish();
	}

	public static String m(String text, String algorithm)
	{
		String digest = null;
		try
		{
			digest = SecurityUtil.digest(text, algorithm);
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		return digest;
	}
}
