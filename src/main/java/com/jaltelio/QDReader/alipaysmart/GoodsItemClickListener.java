package com.jaltelio.QDReader.alipaysmart;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.cloudary.R;

/**
 * An offer of the goods grid is chosen: it becomes the amount to pay, the header and its note
 * follow, and the own-amount field is emptied.
 */
class GoodsItemClickListener implements AdapterView.OnItemClickListener {
	private final SmartAlipayActivity activity;

	GoodsItemClickListener(SmartAlipayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GoodsItem item = (GoodsItem) SmartAlipayActivity.getGoodsList(activity).get(position);
		String amount = String.valueOf(item.rmbAmount);
		SmartAlipayActivity.setDefaultAmount(activity, amount);
		ChargeParams params = SmartAlipayActivity.getChargeParams(activity);
		params.setAmount(amount);
		params.setDescription(item.qdAmount + SmartAlipayActivity.getStringById(activity, R.string.dian_one));
		params.setTitle(item.qdAmount + SmartAlipayActivity.getStringById(activity, R.string.qidianbi));
		SmartAlipayActivity.getChargeOtherInput(activity).setText("");
		SmartAlipayActivity.updateAmountTexts(activity, String.valueOf(item.qdAmount), amount);
		SmartAlipayActivity.refreshGridItemInfo(activity);
		SmartAlipayActivity.getGoodsAdapter(activity).notifyDataSetChanged();
	}
}
