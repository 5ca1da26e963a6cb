package com.jaltelio.QDReader.ui.v3.view;

import android.content.Intent;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.ChargeMainActivity;
import com.jaltelio.QDReader.ui.MainGroupActivity;
import com.jaltelio.QDReader.ui.widget.ActionSheetDialog;

/** The store title's overflow menu: 0 browsing history (on the shelf), 1 top-up, 2 night or day mode. */
class MenuClickListener implements ActionSheetDialog.OnItemClickListener {
	private final BookStoreTitleView view;

	MenuClickListener(BookStoreTitleView view) {
		this.view = view;
	}

	@Override
	public void onItemClick(int which) {
		BaseActivity activity = view.activity;
		if (which == 0) {
			Intent intent = new Intent(activity, MainGroupActivity.class);
			intent.putExtra("MainScreen", 0);
			activity.startActivity(intent);
		} else if (which == 1) {
			activity.startActivity(new Intent(activity, ChargeMainActivity.class));
		} else if (which == 2) {
			activity.setNightMode(BaseApplication.getNightMode() == 0 ? 1 : 0);
		}
	}
}
