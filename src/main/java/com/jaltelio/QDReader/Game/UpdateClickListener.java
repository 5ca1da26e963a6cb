package com.jaltelio.QDReader.Game;

import android.view.View;
import android.widget.Toast;

import com.jaltelio.QDReader.Game.model.GameItem;
import com.quararex.cloudary.R;

import java.util.List;

/**
 * The update bar of the own-games list: every game with a newer version is queued for download.
 */
class UpdateClickListener implements View.OnClickListener {
	private final MyGameViewManage manage;

	UpdateClickListener(MyGameViewManage manage) {
		this.manage = manage;
	}

	@Override
	public void onClick(View v) {
		GameBaseActivity activity = (GameBaseActivity) MyGameViewManage.getHostContext(manage);
		List items = MyGameViewManage.getUpdateItems(manage);
		for (int i = 0; i < items.size(); i++) {
			activity.downloadQueue.enqueue((GameItem) items.get(i));
		}
		if (items.size() > 0) {
			Toast.makeText(activity, activity.getString(R.string.jinru_xiazai_duilie), Toast.LENGTH_SHORT).show();
		}
		manage.adapter.notifyDataSetChanged();
	}
}
