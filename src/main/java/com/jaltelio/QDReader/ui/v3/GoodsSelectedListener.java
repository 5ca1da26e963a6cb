package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.AdapterView;

import com.jaltelio.QDReader.model.ChargeGoods;

/** A goods entry of the RDO top-up was picked: it becomes the order's goods and its price shows. */
class GoodsSelectedListener implements AdapterView.OnItemSelectedListener {
	private final RDOChargeActivity activity;

	GoodsSelectedListener(RDOChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (position < 0 || position >= activity.goodsList.size()) {
			return;
		}
		activity.goodsId = String.valueOf(activity.goodsNames.get(position));
		activity.priceText.setText(((ChargeGoods) activity.goodsList.get(position)).display);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
