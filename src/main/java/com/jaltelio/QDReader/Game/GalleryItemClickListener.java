package com.jaltelio.QDReader.Game;

import android.view.View;
import android.widget.AdapterView;

import com.jaltelio.QDReader.Game.model.GameItem;

/**
 * A tap on a recommended game's picture opens its detail screen; the game id travels as "gameId".
 */
class GalleryItemClickListener implements AdapterView.OnItemClickListener {
	private final GameHallViewManage manage;

	GalleryItemClickListener(GameHallViewManage manage) {
		this.manage = manage;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (GameHallViewManage.getGalleryItems(manage).size() == 0) {
			return;
		}
		GameItem game = (GameItem) parent.getAdapter().getItem(position);
		manage.startActivityWithExtra(GameHallViewManage.getHostContext(manage), GameDetailActivity.class,
				game.getContent(), "gameId");
	}
}
