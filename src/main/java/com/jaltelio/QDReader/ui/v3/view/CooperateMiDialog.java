package com.jaltelio.QDReader.ui.v3.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;
import com.quararex.cloudary.R;

/** A partner's invitation from the server config: reading the named book on from the named chapter. */
public class CooperateMiDialog {
	public static void show(final Activity activity, final int bookId, final int chapterId, String message) {
		if (bookId <= 0) {
			return;
		}
		new AlertDialogBuilder(activity).setMessage(message == null ? "" : message)
				.setPositiveButton(R.string.queren, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(activity, TextReadActivity.class);
						intent.putExtra("QDBookId", bookId);
						if (chapterId > 0) {
							intent.putExtra("ChapterId", chapterId);
						}
						activity.startActivity(intent);
					}
				}).setNegativeButton(R.string.quxiao, null).show();
	}
}
