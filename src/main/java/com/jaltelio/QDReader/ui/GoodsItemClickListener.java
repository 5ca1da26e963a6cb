package com.jaltelio.QDReader.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.jaltelio.QDReader.model.ChargeGoods;

/** Chooses the goods to pay for; its price shows. */
class GoodsItemClickListener implements AdapterView.OnItemClickListener {
	private final PayPalChargeActivity activity;

	GoodsItemClickListener(PayPalChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChargeGoods goods = (ChargeGoods) activity.goodsModels.get(position);
		activity.goodsId = String.valueOf(goods.goodsId);
		PayPalChargeActivity.setSelectedIndex(activity, position);
		PayPalChargeActivity.setSelectedAmount(activity, Double.valueOf(((Number) activity.goodsAmounts.get(position)).doubleValue()));
		activity.priceText.setText(String.valueOf(activity.goodsAmounts.get(position)));
		activity.amountPriceText.setText(String.valueOf(activity.goodsQdAmounts.get(position)));
		((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
	}
}
