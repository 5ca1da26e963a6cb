package com.jaltelio.QDReader.ui.v3;

import android.text.Html;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.cloudary.R;

/** A goods entry of the SMS top-up was picked: its service is the one charged, its amount shows. */
class GoodsSelectListener implements AdapterView.OnItemSelectedListener {
	private final UnicomCdmaMessageChargeActivity act;

	GoodsSelectListener(UnicomCdmaMessageChargeActivity act) {
		this.act = act;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (position < 0 || position >= act.serviceIds.size()) {
			return;
		}
		act.pendingIndex = position;
		act.selectedServiceId = String.valueOf(act.serviceIds.get(position));
		act.priceView.setText(Html.fromHtml(UnicomCdmaMessageChargeActivity.resolveString(act, R.string.chongzhi_qidianbi_red)
				+ "<font color='#cb0b3e'>" + act.goodsAmounts.get(position) + "</font>"
				+ UnicomCdmaMessageChargeActivity.resolveString(act, R.string.dian_one)));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
