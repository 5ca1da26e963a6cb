package com.jaltelio.QDReader.ui;

import android.view.View;

import com.quararex.cloudary.R;

/**
 * Buttons of the update-notice list: back, help, select all (again: none) and cancel the
 * selected notices; of the bag extension: back, and OK, which extends the bag by the option picked.
 */
class ButtonClickListener implements View.OnClickListener {
	private final BaseActivity host;

	ButtonClickListener(BaseActivity host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (host instanceof ExtendBagActivity) {
			ExtendBagActivity bag = (ExtendBagActivity) host;
			if (id == R.id.extend_month_bag_back) {
				bag.finish();
			} else if (id == R.id.extend_month_bag_ok_btn) {
				for (Object o : ExtendBagActivity.getUpgradeItems(bag)) {
					UpgradeItem item = (UpgradeItem) o;
					if (item.selected) {
						ExtendBagActivity.requestUpgrade(bag, item.amount, item.price);
						return;
					}
				}
			}
			return;
		}
		if (!(host instanceof UpdateNotifyActivity)) {
			return;
		}
		UpdateNotifyActivity activity = (UpdateNotifyActivity) host;
		if (id == R.id.btnBack) {
			activity.finish();
		} else if (id == R.id.btnHelp) {
			activity.showToast(UpdateNotifyActivity.getResourceString(activity, R.string.gengxintixing_shuoming));
		} else if (id == R.id.updatenotify_selectall) {
			if (activity.selectedBooks.size() == activity.bookItems.size()) {
				activity.selectedBooks.clear();
			} else {
				activity.selectedBooks.clear();
				activity.selectedBooks.addAll(activity.bookItems);
			}
			activity.adapter.notifyDataSetChanged();
		} else if (id == R.id.updatenotify_cancel) {
			activity.confirmCancelSelected();
		}
	}
}
