package com.jaltelio.QDReader.ui;

import android.view.View;

/** Tip: a coin amount asks to confirm the amount, a prop asks to confirm count times its price. */
class ActionClickListener implements View.OnClickListener {
	private final DaShangActivity activity;

	ActionClickListener(DaShangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int index = DaShangActivity.getSelectedTypeIndex(activity);
		if (index >= 100) {
			int slot = index - 100;
			int total = DaShangActivity.getSelectedCount(activity) * DaShangActivity.getSlotPrice(activity, slot);
			DaShangActivity.setDaojuPriceTypeOne(activity, total);
			activity.buildDaojuConfirmDialog(activity, total, DaShangActivity.getSlotId(activity, slot));
		} else if (index >= 0) {
			DaShangActivity.showConfirmDialog(activity);
		} else {
			activity.showToast("请选择打赏的数额");
		}
	}
}
