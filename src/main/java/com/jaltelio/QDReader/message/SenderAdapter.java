package com.jaltelio.QDReader.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The conversations: the sender's name and unread count, under it the last message. */
class SenderAdapter extends BaseAdapter {
	private final MsgListActivity activity;

	SenderAdapter(MsgListActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return MsgListActivity.getSenders(activity).size();
	}

	@Override
	public Object getItem(int position) {
		return MsgListActivity.getSenders(activity).get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(activity);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setPadding(20, 16, 20, 16);
			TextView name = new TextView(activity);
			name.setTextColor(0xff222222);
			name.setTextSize(16);
			row.addView(name);
			TextViewForMessage last = new TextViewForMessage(activity);
			last.setTextColor(0xff888888);
			last.setSingleLine(true);
			row.addView(last);
		}
		MsgSender sender = (MsgSender) getItem(position);
		TextView name = (TextView) row.getChildAt(0);
		name.setText(sender.unReadCount > 0 ? sender.name + " (" + sender.unReadCount + ")" : sender.name);
		TextViewForMessage last = (TextViewForMessage) row.getChildAt(1);
		String text = sender.lastMessage == null || sender.lastMessage.content == null ? ""
				: sender.lastMessage.content;
		last.setEmojiText(text.startsWith("[") ? MsgListActivity.extractAfterBracket(text) : text);
		return row;
	}
}
