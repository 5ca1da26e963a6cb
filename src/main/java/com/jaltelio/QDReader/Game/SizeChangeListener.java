package com.jaltelio.QDReader.Game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.QDReader.Game.entity.CommentItem;
import com.quararex.cloudary.R;

/**
 * Rows of the game detail's comment list: who wrote it, when, and the text.
 */
class SizeChangeListener extends BaseAdapter {
	private final GameDetailViewManage manage;

	SizeChangeListener(GameDetailViewManage manage, byte unused) {
		this.manage = manage;
	}

	final void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return GameDetailViewManage.getComments(manage).size();
	}

	@Override
	public Object getItem(int position) {
		return GameDetailViewManage.getComments(manage).get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = manage.inflater.inflate(R.layout.game_comment_item, null);
		}
		CommentItem item = (CommentItem) getItem(position);
		((TextView) convertView.findViewById(R.id.commentName)).setText(item.getNickName());
		((TextView) convertView.findViewById(R.id.commentTime)).setText(item.getCreateTime());
		((TextView) convertView.findViewById(R.id.commentContent)).setText(item.getComments());
		return convertView;
	}
}
