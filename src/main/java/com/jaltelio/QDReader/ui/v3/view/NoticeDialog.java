package com.jaltelio.QDReader.ui.v3.view;

import android.app.AlertDialog;
import android.content.Context;

import org.json.JSONObject;

/**
 * A notice from the server (an entry of "MZTNotice": Title, Content), shown as a dialog with one
 * button that closes it. Each call shows one notice; several notices stack.
 */
public class NoticeDialog {

	public final void show(Context context, JSONObject notice) {
		if (context == null || notice == null) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		String title = notice.optString("Title", "");
		if (title.length() > 0) {
			builder.setTitle(title);
		}
		builder.setMessage(notice.optString("Content", ""));
		builder.setPositiveButton(android.R.string.ok, null);
		builder.show();
	}
}
