package com.jaltelio.QDReader.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/** The pages of the interaction screen, one a tab. */
class TabPagerAdapter extends PagerAdapter {
	private final InteractionNewActivity activity;

	TabPagerAdapter(InteractionNewActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return InteractionNewActivity.getTabViews(activity).size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = (View) InteractionNewActivity.getTabViews(activity).get(position);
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
