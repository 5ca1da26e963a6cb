package com.jaltelio.QDReader.message;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Builds the conversation list from the service's messages (those after timestamp): one sender
 * per conversation, the newest first, with its last message and unread count. A refresh (1) also
 * ends the list's pull-to-refresh.
 */
class LoadSendersTask extends AsyncTask<Integer, Void, ArrayList> {
	private final MsgListActivity activity;
	long timestamp;
	boolean isRefresh;

	LoadSendersTask(MsgListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected ArrayList doInBackground(Integer... params) {
		ArrayList<MsgSender> result = new ArrayList<MsgSender>();
		MsgService service = MsgListActivity.getMsgService(activity);
		if (service == null) {
			return result;
		}
		LinkedHashMap<Long, MsgSender> bySender = new LinkedHashMap<Long, MsgSender>();
		ArrayList messages = service.getMessagesSince(isRefresh ? 0 : timestamp);
		for (int i = messages.size() - 1; i >= 0; i--) {
			ChatMessage message = (ChatMessage) messages.get(i);
			if (!bySender.containsKey(Long.valueOf(message.senderId))) {
				// The sender as the server named it with its messages, else one named by its id.
				MsgSender sender = MsgService.socketDelegateOf(service).senderOf(message.userId, message.senderId);
				if (sender == null) {
					sender = new MsgSender();
					sender.senderId = message.senderId;
					sender.userId = message.userId;
					sender.name = String.valueOf(message.senderId);
				}
				sender.lastMessage = message;
				sender.msgId = message.msgId;
				sender.unReadCount = (int) service.getUnreadCount(message);
				bySender.put(Long.valueOf(message.senderId), sender);
			}
		}
		result.addAll(bySender.values());
		return result;
	}

	@Override
	protected void onPostExecute(ArrayList result) {
		ArrayList senders = MsgListActivity.getSenders(activity);
		senders.clear();
		senders.addAll(result);
		MsgListActivity.getAdapter(activity).notifyDataSetChanged();
		MsgListActivity.getDeleteAllButton(activity).setEnabled(senders.size() > 0);
		if (isRefresh) {
			MsgListActivity.getListView(activity).stopRefresh();
		}
	}
}
