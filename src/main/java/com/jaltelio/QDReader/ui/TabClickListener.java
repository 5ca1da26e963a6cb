package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.R;

/**
 * The main screen's bottom bar: the four tabs select their screen, the game tab opens the game hall,
 * and the shelf's edit bar buttons act on the selected books. On the interaction screen a tab title
 * (its position as its tag) selects its page; on the rankings a category title (its CategoryTag) does.
 */
class TabClickListener implements View.OnClickListener {
	private final BaseActivity host;

	TabClickListener(BaseActivity host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		if (host instanceof BookStore_PaiHang_Activity) {
			BookStore_PaiHang_Activity paiHang = (BookStore_PaiHang_Activity) host;
			CategoryTag tag = (CategoryTag) v.getTag();
			paiHang.topId = tag.topId;
			paiHang.selectCategory(tag.index);
			BookStore_PaiHang_Activity.updateTabColors(paiHang, tag.index);
			return;
		}
		if (host instanceof InteractionNewActivity) {
			InteractionNewActivity.selectTab((InteractionNewActivity) host, ((Integer) v.getTag()).intValue());
			return;
		}
		if (!(host instanceof MainGroupActivity)) {
			return;
		}
		MainGroupActivity activity = (MainGroupActivity) host;
		int id = v.getId();
		if (id == R.id.main_btn1) {
			activity.selectMainScreen(0);
		} else if (id == R.id.main_btn2) {
			activity.selectMainScreen(1);
		} else if (id == R.id.main_btn3) {
			activity.selectMainScreen(2);
		} else if (id == R.id.main_btn4) {
			activity.btn4NoticeMsg.setVisibility(View.GONE);
			activity.selectMainScreen(3);
		} else if (id == R.id.main_btn5) {
			activity.btn5Notice.setVisibility(View.GONE);
			Intent intent = new Intent();
			intent.setClassName(activity, "com.jaltelio.QDReader.Game.QDGameActivity");
			activity.startActivity(intent);
		} else if (activity.bookShelfFragment != null && activity.bookShelfFragment.isAdded()) {
			if (id == R.id.main_edit_selectall) {
				activity.bookShelfFragment.selectAll();
			} else if (id == R.id.main_edit_download) {
				activity.bookShelfFragment.downloadSelected();
			} else if (id == R.id.main_edit_updatenotify) {
				activity.startActivity(new Intent(activity, UpdateNotifyActivity.class));
			} else if (id == R.id.main_edit_move) {
				activity.bookShelfFragment.moveSelected(v);
			} else if (id == R.id.main_edit_delete) {
				activity.bookShelfFragment.deleteSelected();
			}
		}
	}
}
