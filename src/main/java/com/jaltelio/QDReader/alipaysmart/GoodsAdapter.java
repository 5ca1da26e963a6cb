package com.jaltelio.QDReader.alipaysmart;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quararex.cloudary.R;

/**
 * The goods grid: one cell per offer, the chosen amount drawn in orange.
 */
class GoodsAdapter extends BaseAdapter {
	private final SmartAlipayActivity activity;

	GoodsAdapter(SmartAlipayActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return SmartAlipayActivity.getGoodsList(activity).size();
	}

	@Override
	public Object getItem(int position) {
		return SmartAlipayActivity.getGoodsList(activity).get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = SmartAlipayActivity.getInflater(activity).inflate(R.layout.smart_alipay_goods_item, null);
		}
		GoodsItem item = (GoodsItem) getItem(position);
		TextView text = (TextView) convertView.findViewById(R.id.goodsDisplay);
		String display = item.display == null || item.display.length() == 0 ? item.rmbAmount + "元" : item.display;
		text.setText(display);
		boolean chosen = String.valueOf(item.rmbAmount).equals(SmartAlipayActivity.getDefaultAmount(activity));
		text.setTextColor(chosen ? SmartAlipayActivity.getOrangeColor(activity) : SmartAlipayActivity.getTextColor(activity));
		return convertView;
	}
}
