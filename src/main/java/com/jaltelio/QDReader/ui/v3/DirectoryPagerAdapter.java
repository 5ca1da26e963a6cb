package com.jaltelio.QDReader.ui.v3;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/** The directory screen's pages: the chapter list, then the bookmarks. */
class DirectoryPagerAdapter extends PagerAdapter {
	private final DirectoryActivity activity;

	DirectoryPagerAdapter(DirectoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return DirectoryActivity.accessDirectoryItems(activity).size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = (View) DirectoryActivity.accessDirectoryItems(activity).get(position);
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
