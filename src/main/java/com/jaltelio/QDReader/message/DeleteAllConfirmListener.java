package com.jaltelio.QDReader.message;

import android.content.DialogInterface;
import android.widget.Toast;

/** Deletes all conversations: their messages are marked read and the list is emptied. */
class DeleteAllConfirmListener implements DialogInterface.OnClickListener {
	private final MsgListActivity activity;

	DeleteAllConfirmListener(MsgListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Toast.makeText(activity, MsgListActivity.getDeletingText(activity), Toast.LENGTH_SHORT).show();
		MsgService service = MsgListActivity.getMsgService(activity);
		for (Object o : MsgListActivity.getSenders(activity)) {
			MsgSender sender = (MsgSender) o;
			if (service != null && sender.lastMessage != null) {
				service.markRange(0, sender.lastMessage.msgId);
			}
		}
		MsgListActivity.getSenders(activity).clear();
		MsgListActivity.getAdapter(activity).notifyDataSetChanged();
		MsgListActivity.getDeleteAllButton(activity).setEnabled(false);
	}
}
