package com.jaltelio.QDReader.ui;

import android.view.View;
import android.widget.AdapterView;

/** A category of the drawer was chosen: the rankings show it, and the drawer closes. */
class DrawerItemClickListener implements AdapterView.OnItemClickListener {
	private final BookStore_PaiHang_Activity activity;
	private final DrawerAdapter adapter;

	DrawerItemClickListener(BookStore_PaiHang_Activity activity, DrawerAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CategoryItem item = (CategoryItem) adapter.getItem(position);
		if ("-1".equals(item.getTopId())) {
			return;
		}
		for (Object o : BookStore_PaiHang_Activity.getAllItems(activity)) {
			((CategoryItem) o).setSelected(false);
		}
		item.setSelected(true);
		BookStore_PaiHang_Activity.setSelectedIndex(activity, position);
		adapter.notifyDataSetChanged();
		try {
			activity.topId = Integer.parseInt(item.getTopId());
		} catch (NumberFormatException e) {
			return;
		}
		activity.title = item.getName();
		BookStore_PaiHang_Activity.getBackButton(activity).setText(item.getName());
		BookStore_PaiHang_Activity.getDrawerLayout(activity).closeDrawers();
		BookStore_PaiHang_Activity.resetViewPager(activity);
	}
}
