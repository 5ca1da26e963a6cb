package com.jaltelio.QDReader.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/** Picks an extension option; the price line shows what it costs. */
class UpgradeItemClickListener implements AdapterView.OnItemClickListener {
	private final ExtendBagActivity activity;

	UpgradeItemClickListener(ExtendBagActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		for (Object o : ExtendBagActivity.getUpgradeItems(activity)) {
			((UpgradeItem) o).selected = false;
		}
		UpgradeItem item = (UpgradeItem) ExtendBagActivity.getUpgradeItems(activity).get(position);
		item.selected = true;
		activity.priceText.setText(String.valueOf(item.affordable ? 0 : item.price));
		activity.balanceText.setText(String.valueOf(activity.balance));
		((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
	}
}
