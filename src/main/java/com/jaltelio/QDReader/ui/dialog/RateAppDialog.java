package com.jaltelio.QDReader.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;
import com.quararex.cloudary.R;

/**
 * Asks the reader to rate the program, shown when it is created. "Like" opens the app store page and
 * "dislike" is kept ("like"/"unlike" 1, with the version they were given for); "later" counts up
 * "nextsay"; closing the dialog otherwise sets "noshow".
 */
public class RateAppDialog {
	public RateAppDialog(final Activity activity) {
		final String version = String.valueOf(BaseApplication.getInstance().versionCode);
		new AlertDialogBuilder(activity).setTitle(R.string.rate_app_title).setMessage(R.string.rate_app_message)
				.setPositiveButton(R.string.rate_app_like, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SettingsStore.putString("like", "1");
						SettingsStore.putString("IsAddPackageInfo", version);
						try {
							activity.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + activity.getPackageName())));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).setNeutralButton(R.string.rate_app_later, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						int next = 1;
						try {
							next = Integer.parseInt(SettingsStore.getString("nextsay", "1"));
						} catch (NumberFormatException e) {
							next = 1;
						}
						SettingsStore.putString("nextsay", String.valueOf(next + 1));
						SettingsStore.putString("openAppTime", String.valueOf(System.currentTimeMillis()));
					}
				}).setNegativeButton(R.string.rate_app_unlike, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SettingsStore.putString("unlike", "1");
						SettingsStore.putString("IsAddPackageInfo", version);
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						SettingsStore.putString("noshow", "1");
					}
				}).show();
	}
}
