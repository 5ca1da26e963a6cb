package com.jaltelio.QDReader.alipaysmart;

import android.text.Editable;
import android.text.TextWatcher;

import com.quararex.cloudary.R;

/**
 * The own-amount field: a whole number of yuan above 0 becomes the amount to pay (coins are
 * yuan times 100); anything else leaves no amount chosen.
 */
class ChargeOtherTextWatcher implements TextWatcher {
	private final SmartAlipayActivity activity;

	ChargeOtherTextWatcher(SmartAlipayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString().trim();
		if (text.length() == 0) {
			return;
		}
		ChargeParams params = SmartAlipayActivity.getChargeParams(activity);
		int yuan;
		try {
			yuan = Integer.parseInt(text);
		} catch (NumberFormatException e) {
			yuan = 0;
		}
		if (yuan <= 0) {
			params.setAmount("");
			return;
		}
		String amount = String.valueOf(yuan);
		SmartAlipayActivity.setDefaultAmount(activity, amount);
		params.setAmount(amount);
		params.setDescription(yuan * 100 + SmartAlipayActivity.getStringById(activity, R.string.dian_one));
		params.setTitle(yuan * 100 + SmartAlipayActivity.getStringById(activity, R.string.qidianbi));
		SmartAlipayActivity.updateAmountTexts(activity, String.valueOf(yuan * 100), amount);
		if (SmartAlipayActivity.getGoodsAdapter(activity) != null) {
			SmartAlipayActivity.getGoodsAdapter(activity).notifyDataSetChanged();
		}
	}
}
