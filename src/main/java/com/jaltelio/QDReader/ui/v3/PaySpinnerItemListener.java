package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/** An amount was picked: its product is the one paid for, and its points show. */
class PaySpinnerItemListener implements AdapterView.OnItemSelectedListener {
	private final ShenZhouPayActivity activity;

	PaySpinnerItemListener(ShenZhouPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		String key = ShenZhouPayActivity.getSelectedRadioKey(activity);
		CardOperator group = (CardOperator) ShenZhouPayActivity.getProductsByRadio(activity).get(key);
		if (group == null) {
			return;
		}
		List products = (List) CardOperator.getProductMap(group).get(key);
		if (products == null || position < 0 || position >= products.size()) {
			return;
		}
		ProductItem product = (ProductItem) products.get(position);
		ShenZhouPayActivity.setProductGid(activity, ProductItem.getGoodsId(product));
		ShenZhouPayActivity.setPayAmount(activity, ProductItem.getGoodsInfo(product));
		ShenZhouPayActivity.getQidianbiCountView(activity).setText(ProductItem.getQdAmount(product));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
