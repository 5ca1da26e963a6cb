package com.jaltelio.QDReader.ui.v3;

import android.text.Html;
import android.view.View;
import android.widget.AdapterView;

import com.jaltelio.QDReader.model.ChargeGoods;
import com.quararex.cloudary.R;

/** A goods entry of the SMS top-up was picked: its pay details are taken and its amount shows. */
class WoMessageGoodsSelectListener implements AdapterView.OnItemSelectedListener {
	private final WoMessageChargeActivity activity;

	WoMessageGoodsSelectListener(WoMessageChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (position < 0 || position >= activity.goodsList.size()) {
			return;
		}
		activity.goodsIndex = position;
		WoMessageChargeActivity.applyGoods(activity, (ChargeGoods) activity.goodsList.get(position));
		activity.priceText.setText(Html.fromHtml(WoMessageChargeActivity.stringOf(activity, R.string.chongzhi_qidianbi_red)
				+ "<font color='#cb0b3e'>" + activity.goodsAmounts.get(position) + "</font>"
				+ WoMessageChargeActivity.stringOf(activity, R.string.dian_one)));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
