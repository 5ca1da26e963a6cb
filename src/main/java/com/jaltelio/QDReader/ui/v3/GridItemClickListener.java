package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/** A cell of the screen's grid picked: on the rent sheet, the bag offer; on the card top-up, the card value. */
class GridItemClickListener implements AdapterView.OnItemClickListener {
	private RentMonthActivity rentActivity;
	private MobileCardChargeActivity cardActivity;

	GridItemClickListener(RentMonthActivity activity) {
		this.rentActivity = activity;
	}

	GridItemClickListener(MobileCardChargeActivity activity) {
		this.cardActivity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (rentActivity != null) {
			BagClickListener.select(rentActivity, position);
			((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
		} else if (cardActivity != null) {
			ChargeProduct product = (ChargeProduct) MobileCardChargeActivity.getGridAdapter(cardActivity).getItem(position);
			MobileCardChargeActivity.setSelectedIndex(cardActivity, position);
			MobileCardChargeActivity.setSelectedAmount(cardActivity, ChargeProduct.getAmount(product));
			MobileCardChargeActivity.setSelectedGoodsId(cardActivity, ChargeProduct.getGoodsId(product));
			MobileCardChargeActivity.getGridAdapter(cardActivity).notifyDataSetChanged();
		}
	}
}
