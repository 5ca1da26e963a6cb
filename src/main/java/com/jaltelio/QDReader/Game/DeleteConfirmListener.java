package com.jaltelio.QDReader.Game;

import android.content.DialogInterface;
import android.view.View;

/**
 * Confirms deleting a game's downloaded file (and its partial file); the game lists are built
 * again.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
	private final MyGameViewManage manage;
	private final String fileName;
	private final View view;

	DeleteConfirmListener(MyGameViewManage manage, String fileName, View view) {
		this.manage = manage;
		this.fileName = fileName;
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		GameBaseActivity activity = (GameBaseActivity) MyGameViewManage.getHostContext(manage);
		activity.deleteFile(fileName);
		activity.deleteFile(fileName + ".qdtmp");
		dialog.dismiss();
		manage.selectedPosition = -1;
		if (activity instanceof QDGameActivity) {
			((QDGameActivity) activity).refreshGames(null);
		}
	}
}
