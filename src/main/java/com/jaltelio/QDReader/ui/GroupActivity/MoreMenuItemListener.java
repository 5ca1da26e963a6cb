package com.jaltelio.QDReader.ui.GroupActivity;

import android.content.Intent;

import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.dianle.DianleActivity;
import com.jaltelio.QDReader.sync.SyncHelper;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.MainGroupActivity;
import com.jaltelio.QDReader.ui.widget.ActionSheetDialog;

/**
 * The rows of the shelf's "more" menu, in the order showMoreMenu adds them: list/grid view, sync,
 * batch edit, sort, share the shelf, switch to the new shelf, and (some channels) the offer wall.
 */
class MoreMenuItemListener implements ActionSheetDialog.OnItemClickListener {
	private final BooksViewActivity activity;

	MoreMenuItemListener(BooksViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(int index) {
		switch (index) {
		case 0:
			activity.switchListType();
			break;
		case 1:
			activity.startRefreshAnimation();
			SyncHelper helper = SyncHelper.getInstance(activity, false);
			helper.setCallback(new SyncHelper.Callback() {
				@Override
				public void onSyncFinished(boolean success) {
					activity.stopRefreshAnimation();
					activity.refreshBookList();
				}
			});
			helper.syncProgress();
			break;
		case 2:
			activity.editMode = 0;
			activity.switchEditMode();
			break;
		case 3:
			activity.showSortDialog();
			break;
		case 4:
			activity.editMode = 1;
			activity.switchEditMode();
			break;
		case 5:
			SettingsStore.putValue("SettingNewShelf", "1");
			BaseApplication.getInstance().resetNewShelfSetting();
			Intent intent = new Intent(activity, MainGroupActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			break;
		case 6:
			activity.startActivity(new Intent(activity, DianleActivity.class));
			break;
		default:
			break;
		}
	}
}
