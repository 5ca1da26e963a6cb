package com.jaltelio.QDReader.ui.v3;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.ui.AboutActivity;
import com.jaltelio.QDReader.ui.AutoBuyActivity;
import com.jaltelio.QDReader.ui.NewFeedBackActivity;
import com.jaltelio.QDReader.ui.IntroActivity;
import com.jaltelio.QDReader.ui.UpdateNotifyActivity;
import com.quararex.cloudary.R;

/** The rows of the settings screen open their screens or carry out their action; on the offer screen a row opens its book. */
class ItemClickListener implements View.OnClickListener {
	/** The reading style settings that "reset" returns to their defaults. */
	private static final String[] READ_SETTINGS = { "SettingFontSize", "SettingLineHeight", "SettingReadPadding",
			"SettingBackColor", "SettingFontColor", "SettingBackImage", "SettingBackImagePath", "SettingFont" };
	private MoreActivity activity;
	private FreeLimitDetailsActivity freeLimitActivity;

	ItemClickListener(MoreActivity activity) {
		this.activity = activity;
	}

	/** On the offer screen a row's tag is its book, which opens in the detail screen. */
	ItemClickListener(FreeLimitDetailsActivity activity) {
		this.freeLimitActivity = activity;
	}

	private void open(Class<?> screen) {
		activity.startActivity(new Intent(activity, screen));
	}

	@Override
	public void onClick(View v) {
		if (freeLimitActivity != null) {
			if (v.getTag() instanceof org.json.JSONObject) {
				freeLimitActivity.openBook(((org.json.JSONObject) v.getTag()).optInt("BookId"));
			}
			return;
		}
		int id = v.getId();
		if (id == R.id.btnBack) {
			activity.finish();
		} else if (id == R.id.normal_autobuy) {
			open(AutoBuyActivity.class);
		} else if (id == R.id.normal_updatenotify) {
			open(UpdateNotifyActivity.class);
		} else if (id == R.id.other_reset) {
			for (String key : READ_SETTINGS) {
				SettingsStore.putString(key, null);
			}
			activity.showToast(activity.getString(R.string.v3_more_reset_done));
		} else if (id == R.id.other_intro) {
			open(IntroActivity.class);
		} else if (id == R.id.other_updateversion) {
			if (Integer.valueOf(0).equals(v.getTag())) {
				activity.openExternalUrl(String.format(UrlConstants.API_URL_FORMAT, "Download"));
			} else {
				activity.showToast(activity.getString(R.string.v3_more_latest));
			}
		} else if (id == R.id.other_give_goodassess) {
			SettingsStore.putString("showPoint", "1");
			SettingsStore.putString("IsAddPackageInfo", String.valueOf(activity.app.versionCode));
			activity.goodAssessRedPoint.setVisibility(View.GONE);
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		} else if (id == R.id.other_feedback) {
			SettingsStore.putString("SettingFeedBackNew", "0");
			activity.feedbackRedPoint.setVisibility(View.GONE);
			open(NewFeedBackActivity.class);
		} else if (id == R.id.other_about) {
			open(AboutActivity.class);
		} else if (id == R.id.read_style) {
			open(ReadStyleActivity.class);
		} else if (id == R.id.screen_show) {
			open(ScreenDisplayActivity.class);
		} else if (id == R.id.read_tts) {
			try {
				activity.startActivity(new Intent("com.android.settings.TTS_SETTINGS"));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		} else if (id == R.id.normal_shelf) {
			android.widget.CheckBox check = (android.widget.CheckBox) activity.findViewById(R.id.normal_shelf_check);
			check.performClick();
		}
	}
}
