package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.ChargeMainActivity;
import com.jaltelio.QDReader.ui.MainGroupActivity;
import com.jaltelio.QDReader.ui.widget.ActionSheetDialog;
import com.quararex.cloudary.R;

/**
 * The overflow menu of the store screens: browsing history (on the shelf), top-up, and night or
 * day mode. The filter and finished-book screens show their own two-entry sheet; other screens get
 * the three entries here.
 */
class MenuClickListener implements View.OnClickListener, ActionSheetDialog.OnItemClickListener {
	private final BaseActivity activity;

	MenuClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity instanceof FilterActivity) {
			((FilterActivity) activity).showMenu();
			return;
		}
		if (activity instanceof AllFinishedBookActivity) {
			((AllFinishedBookActivity) activity).showFilterMenu();
			return;
		}
		ActionSheetDialog dialog = new ActionSheetDialog(activity);
		dialog.addItem(activity.getString(R.string.liulanjilu));
		dialog.addItem(activity.getString(R.string.chong_zhi));
		dialog.addItem(activity.getString(BaseApplication.getNightMode() == 0 ? R.string.qiehuan_yejian : R.string.qiehuan_rijian));
		dialog.addItem(this);
		dialog.show(v);
	}

	@Override
	public void onItemClick(int which) {
		onMenuItem(activity, which);
	}

	/** Carries out an entry of the overflow menu: 0 browsing history, 1 top-up, 2 night or day mode. */
	static void onMenuItem(BaseActivity activity, int which) {
		if (which == 0) {
			// The browsing history is a category of the shelf, the main frame's first screen.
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
