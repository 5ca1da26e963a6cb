/*
 * Saves and reads a theme style resource id under the "theme" key in the default shared
 * preferences. When no value is saved, the day theme is returned.
 */
package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.quararex.cloudary.R;

public class SkinManagerActivity extends BaseActivity {
	
	/**
	 * Both fields are filled lazily on first use and then reused, so later calls ignore the
	 * context they are given.
	 */
	private static SharedPreferences preferences = null;
	private static SharedPreferences.Editor editor = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skin_manager);
		findViewById(R.id.button).setOnClickListener(new ThemeButtonListener(this));
	}
	
	public static int getSavedTheme(Context context) {
		if(preferences == null) preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getInt("theme", R.style.AppTheme_day);
	}
	
	public static void saveTheme(Context context, int theme) {
		if(editor == null) editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// commit writes synchronously, so the value is stored before this method returns.
		editor.putInt("theme", theme).commit();
	}
}
