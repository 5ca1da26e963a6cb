package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * A goods cell was picked: it becomes the goods charged and its amount the remembered one (the
 * Telecom goods count in RMBAmount, the others in Amount; both in fen).
 */
class GoodsItemClickListener implements AdapterView.OnItemClickListener {
	private final MobileMsgChargeActivity activity;

	GoodsItemClickListener(MobileMsgChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		List<ChargeGoods> goods = MobileMsgChargeActivity.getGoodsAdapter(activity).getData();
		if (goods == null || position < 0 || position >= goods.size()) {
			return;
		}
		ChargeGoods g = goods.get(position);
		MobileMsgChargeActivity.setSelectedGoodsIndex(activity, position);
		MobileMsgChargeActivity.setSelectedGoodsId(activity, g.goodsId != null ? g.goodsId : g.serviceId);
		MobileMsgChargeActivity.setSelectedAmount(activity,
				(MobileMsgChargeActivity.getChargeMode(activity) == 2 ? g.rmbAmount : g.amount) / 100);
		MobileMsgChargeActivity.getGoodsAdapter(activity).notifyDataSetChanged();
	}
}
