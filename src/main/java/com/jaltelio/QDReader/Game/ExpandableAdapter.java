package com.jaltelio.QDReader.Game;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.Game.model.GameItem;
import com.jaltelio.QDReader.ui.widget.QDImageView;
import com.quararex.cloudary.R;

import java.util.List;

/**
 * The hall's game groups (recently played, not downloaded): a title row each, then one row per
 * game with its icon, name, size and an action picture (play or download). A tap on the picture
 * runs that action; a tap on the row opens the game's detail screen.
 */
class ExpandableAdapter extends BaseExpandableListAdapter {
	private final GameHallViewManage manage;

	ExpandableAdapter(GameHallViewManage manage) {
		this.manage = manage;
	}

	private List group(int groupPosition) {
		return (List) GameHallViewManage.getGameIds(manage).get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return GameHallViewManage.getGameTitles(manage).size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return group(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return GameHallViewManage.getGameTitles(manage).get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return group(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = GameHallViewManage.getInflater(manage).inflate(R.layout.game_hall_group_item, null);
		}
		((TextView) convertView.findViewById(R.id.groupTitle)).setText((String) getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = GameHallViewManage.getInflater(manage).inflate(R.layout.game_hall_child_item, null);
		}
		final GameItem game = (GameItem) getChild(groupPosition, childPosition);
		final Context context = GameHallViewManage.getHostContext(manage);
		((QDImageView) convertView.findViewById(R.id.gameIcon)).loadUrl(game.getImageUrl(), null);
		((TextView) convertView.findViewById(R.id.gameName)).setText(game.getGameName());
		((TextView) convertView.findViewById(R.id.gameSize)).setText(game.getGameSize());
		ImageView action = (ImageView) convertView.findViewById(R.id.gameAction);
		GameHallViewManage.bindGalleryButton(manage, groupPosition, action);
		action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((GameBaseActivity) context).onGameButtonClick(game, v, true,
						(String) getGroup(groupPosition));
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				manage.startActivityWithExtra(context, GameDetailActivity.class, game.getGameId(), "gameId");
			}
		});
		return convertView;
	}
}
