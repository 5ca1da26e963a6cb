package com.jaltelio.QDReader.ui.GroupActivity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/** The book store's pager shows the page views of tabPages, one a tab, in their order. */
class StorePagerAdapter extends PagerAdapter {
	private final BookStoreActivity activity;

	StorePagerAdapter(BookStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.tabPages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = (View) activity.tabPages.get(position);
		if (view.getParent() == null) {
			container.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
