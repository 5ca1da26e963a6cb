package com.jaltelio.QDReader.Game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quararex.cloudary.R;

/**
 * Rows of the game news: title and time.
 */
class NewsAdapter extends BaseAdapter {
	private final GameNewsViewManage manage;

	NewsAdapter(GameNewsViewManage manage, byte unused) {
		this.manage = manage;
	}

	final void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return GameNewsViewManage.getNewsList(manage).size();
	}

	@Override
	public Object getItem(int position) {
		return GameNewsViewManage.getNewsList(manage).get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = GameNewsViewManage.getInflater(manage).inflate(R.layout.game_list_item, null);
		}
		GameListData.Entry entry = (GameListData.Entry) getItem(position);
		((TextView) convertView.findViewById(R.id.game_item_title)).setText(entry.getTitle());
		((TextView) convertView.findViewById(R.id.game_item_time)).setText(entry.getCreateTime());
		return convertView;
	}
}
