package com.jaltelio.QDReader.message;

import android.content.DialogInterface;

/** Deletes one conversation from the list; its messages count as read. */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
	private final MsgListActivity activity;
	private final int position;

	DeleteConfirmListener(MsgListActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (position < MsgListActivity.getSenders(activity).size()) {
			MsgSender sender = (MsgSender) MsgListActivity.getSenders(activity).remove(position);
			MsgService service = MsgListActivity.getMsgService(activity);
			if (service != null && sender.lastMessage != null) {
				service.markRange(0, sender.lastMessage.msgId);
			}
			MsgListActivity.getAdapter(activity).notifyDataSetChanged();
		}
	}
}
