package com.jaltelio.QDReader.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/** The rankings' pages, one a category. */
class PaiHangPagerAdapter extends PagerAdapter {
	private final BookStore_PaiHang_Activity activity;

	PaiHangPagerAdapter(BookStore_PaiHang_Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.pageViews == null ? 0 : activity.pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = (View) activity.pageViews.get(position);
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
