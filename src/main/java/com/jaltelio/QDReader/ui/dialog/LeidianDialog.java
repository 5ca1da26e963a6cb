package com.jaltelio.QDReader.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;
import com.quararex.cloudary.R;

import org.json.JSONObject;

/**
 * The partner browser's notice from the server config ("X360Leidian": Title, Msg, Url). It shows once:
 * opening the link or closing the notice both keep it from showing again.
 */
public class LeidianDialog {
	private final Activity activity;
	private final JSONObject notice;

	public LeidianDialog(Activity activity, JSONObject notice) {
		this.activity = activity;
		this.notice = notice;
	}

	public void show() {
		final String url = notice.optString("Url", "");
		AlertDialogBuilder builder = new AlertDialogBuilder(activity).setTitle(notice.optString("Title", ""))
				.setMessage(notice.optString("Msg", ""));
		if (url.length() > 0) {
			builder.setPositiveButton(R.string.queren, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SettingsStore.setSetting("SettingShow360LeidianDialog", "1");
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			});
		}
		builder.setNegativeButton(R.string.quxiao, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SettingsStore.setSetting("SettingShow360LeidianDialog", "1");
				dialog.dismiss();
			}
		});
		builder.show();
	}
}
