package com.jaltelio.QDReader.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** The categories drawer: group headers, then their categories; the chosen one is marked. */
class DrawerAdapter extends BaseAdapter {
	private final BookStore_PaiHang_Activity activity;

	DrawerAdapter(BookStore_PaiHang_Activity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return BookStore_PaiHang_Activity.getAllItems(activity).size();
	}

	@Override
	public Object getItem(int position) {
		return BookStore_PaiHang_Activity.getAllItems(activity).get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return !"-1".equals(((CategoryItem) getItem(position)).getTopId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(activity);
		}
		CategoryItem item = (CategoryItem) getItem(position);
		boolean header = "-1".equals(item.getTopId());
		int spacing = header ? BookStore_PaiHang_Activity.getSpacingSmall(activity)
				: BookStore_PaiHang_Activity.getSpacingLarge(activity);
		view.setPadding(spacing / 2, spacing / 4, spacing / 2, spacing / 4);
		view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, header
				? BookStore_PaiHang_Activity.getTitleTextSize(activity)
				: BookStore_PaiHang_Activity.getTextSizeNormal(activity));
		view.setText(item.getName());
		view.setTextColor(header ? 0xff888888 : item.isSelected() ? 0xffcb0b3e : 0xff333333);
		return view;
	}
}
