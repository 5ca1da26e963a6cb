package com.jaltelio.QDReader.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/** Picks the amount to tip; the top-up line shows when the balance does not cover it. */
class GridItemClickListener implements AdapterView.OnItemClickListener {
	private final InteractionDaShangActivity activity;

	GridItemClickListener(InteractionDaShangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		for (int i = 0; i < InteractionDaShangActivity.getAmountList(activity).size(); i++) {
			((DashangItem) InteractionDaShangActivity.getAmountList(activity).get(i)).selected = i == position;
		}
		DashangItem item = (DashangItem) InteractionDaShangActivity.getAmountList(activity).get(position);
		InteractionDaShangActivity.setSelectedPosition(activity, position);
		int amount = Integer.parseInt(item.amount);
		InteractionDaShangActivity.setRewardAmount(activity, amount);
		InteractionDaShangActivity.changeChongzhiVisible(activity, InteractionDaShangActivity.getBalance(activity) < amount);
		((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
	}
}
