package com.jaltelio.QDReader.ui;

import android.view.View;

import com.quararex.cloudary.R;

/**
 * Switches the saved skin between day and night and redraws the screen with it.
 */
class ThemeButtonListener implements View.OnClickListener {
	private final SkinManagerActivity activity;

	ThemeButtonListener(SkinManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int theme = SkinManagerActivity.getSavedTheme(activity) == R.style.AppTheme_day
				? R.style.AppTheme_night : R.style.AppTheme_day;
		SkinManagerActivity.saveTheme(activity, theme);
		activity.setNightMode(theme == R.style.AppTheme_night ? 1 : 0);
	}
}
