package com.jaltelio.QDReader.Game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quararex.cloudary.R;

/**
 * Rows of the game messages: title and time.
 */
class MessageAdapter extends BaseAdapter {
	private final GameMessageViewManage manage;

	MessageAdapter(GameMessageViewManage manage, byte unused) {
		this.manage = manage;
	}

	final void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return GameMessageViewManage.getMessageList(manage).size();
	}

	@Override
	public Object getItem(int position) {
		return GameMessageViewManage.getMessageList(manage).get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = GameMessageViewManage.getInflater(manage).inflate(R.layout.game_list_item, null);
		}
		GameListData.Entry entry = (GameListData.Entry) getItem(position);
		((TextView) convertView.findViewById(R.id.game_item_title)).setText(entry.getTitle());
		((TextView) convertView.findViewById(R.id.game_item_time)).setText(entry.getCreateTime());
		return convertView;
	}
}
