package com.jaltelio.QDReader.Game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.Game.model.GameItem;
import com.jaltelio.QDReader.ui.widget.QDImageView;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the own-games list: icon, name, size, the action the game's state allows, and a panel
 * (detail, delete) under the selected row.
 */
class GameListAdapter extends BaseAdapter {
	private final MyGameViewManage manage;
	private List items = new ArrayList();

	GameListAdapter(MyGameViewManage manage) {
		this.manage = manage;
	}

	/** Shows these games; the update bar and the empty prompt follow the new list. */
	final void setItems(List games) {
		items = games == null ? new ArrayList() : games;
		MyGameViewManage.setGameList(manage, items);
		MyGameViewManage.refreshUpdateItems(manage, items);
		int updates = MyGameViewManage.getUpdateItems(manage).size();
		MyGameViewManage.getUpdateLayout(manage).setVisibility(updates == 0 ? View.GONE : View.VISIBLE);
		MyGameViewManage.getUpdateNumber(manage).setText("(" + updates + ")");
		MyGameViewManage.getNoGameLayout(manage).setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
		MyGameViewManage.getPositionMap(manage).clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GameViewHolder holder;
		if (convertView == null) {
			convertView = MyGameViewManage.getInflater(manage).inflate(R.layout.mygame_list_item, null);
			holder = new GameViewHolder();
			holder.icon = (QDImageView) convertView.findViewById(R.id.gameIcon);
			holder.name = (TextView) convertView.findViewById(R.id.gameName);
			holder.info = (TextView) convertView.findViewById(R.id.gameSize);
			holder.itemLayout = convertView.findViewById(R.id.itemLayout);
			holder.button = (ImageView) convertView.findViewById(R.id.gameAction);
			holder.actionText = (TextView) convertView.findViewById(R.id.actionText);
			holder.openedBadge = convertView.findViewById(R.id.openedBadge);
			holder.statusIcon = convertView.findViewById(R.id.statusIcon);
			holder.updateText = (TextView) convertView.findViewById(R.id.updateText);
			holder.expandLayout = convertView.findViewById(R.id.expandLayout);
			holder.detailButton = convertView.findViewById(R.id.gameDetailBtn);
			holder.deleteButton = convertView.findViewById(R.id.gameDeleteBtn);
			convertView.setTag(holder);
		} else {
			holder = (GameViewHolder) convertView.getTag();
		}
		GameItem item = (GameItem) getItem(position);
		holder.item = item;
		MyGameViewManage.getPositionMap(manage).put(holder, Integer.valueOf(position));
		holder.icon.loadUrl(item.getImageUrl(), null);
		holder.name.setText(item.getGameName());
		holder.info.setText(item.getGameSize());
		String action = MyGameViewManage.getActionText(manage, item);
		holder.actionText.setText(action);
		holder.actionText.setTag(action);
		holder.button.setTag(action);
		holder.button.setImageResource(actionImage(action));
		MyGameViewManage.updateItemStatus(manage, holder, item);
		holder.expandLayout.setVisibility(manage.selectedPosition == position ? View.VISIBLE : View.GONE);
		MyGameViewManage.bindItemClickListeners(manage, holder, position, item);
		MyGameViewManage.bindViewClickListener(manage, holder, holder.detailButton, position, item);
		MyGameViewManage.bindViewClickListener(manage, holder, holder.deleteButton, position, item);
		return convertView;
	}

	private int actionImage(String action) {
		android.content.Context context = MyGameViewManage.getHostContext(manage);
		if (action.equals(context.getString(R.string.jinru))) {
			return R.drawable.playgame_btn;
		} else if (action.equals(context.getString(R.string.tingzhi))) {
			return R.drawable.gamestop_btn;
		} else if (action.equals(context.getString(R.string.jixu))) {
			return R.drawable.gamecontinue_btn;
		}
		return R.drawable.download_btn;
	}
}
