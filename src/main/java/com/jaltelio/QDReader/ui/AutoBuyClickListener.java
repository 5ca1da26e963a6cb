package com.jaltelio.QDReader.ui;

import android.view.View;

import com.quararex.cloudary.R;

/** Back, help, select all (again: none) and cancel automatic buying of the selected books. */
class AutoBuyClickListener implements View.OnClickListener {
	private final AutoBuyActivity activity;

	AutoBuyClickListener(AutoBuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnBack) {
			activity.finish();
		} else if (id == R.id.btnHelp) {
			activity.showToast(AutoBuyActivity.loadString(activity, R.string.zidong_dingyue_shuoming));
		} else if (id == R.id.autobuy_selectall) {
			if (activity.adapter == null) {
				return;
			}
			boolean all = activity.selectedItems.size() == activity.adapter.getCount();
			activity.selectedItems.clear();
			if (!all) {
				for (int i = 0; i < activity.adapter.getCount(); i++) {
					activity.selectedItems.add(activity.adapter.getItem(i));
				}
			}
			activity.adapter.notifyDataSetChanged();
		} else if (id == R.id.autobuy_cancel) {
			activity.confirmCancelSelected();
		}
	}
}
