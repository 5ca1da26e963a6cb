package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.AdapterView;

import com.jaltelio.QDReader.model.ChargeGoods;

/**
 * A goods entry was picked: it becomes the order's goods and pay channel, and its price shows.
 */
class FileScanHandler implements AdapterView.OnItemSelectedListener {
	private final MessageChargeActivity activity;

	FileScanHandler(MessageChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (position < 0 || position >= activity.goodsList.size()) {
			return;
		}
		ChargeGoods goods = (ChargeGoods) activity.goodsList.get(position);
		activity.goodsIndex = position;
		activity.goodsId = String.valueOf(activity.goodsIds.get(position));
		activity.payChannel = activity.goodsId;
		activity.priceText.setText(goods.display);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
