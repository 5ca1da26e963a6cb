package com.jaltelio.QDReader.ui.v3;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.ui.v3.view.ChannelListView;

/** The channel pages; a page fetches its books when it is first laid out. */
class ChannelPagerAdapter extends PagerAdapter {
	private final NewChannelActivity activity;

	ChannelPagerAdapter(NewChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.channelViews == null ? 0 : activity.channelViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ChannelListView view = (ChannelListView) activity.channelViews.get(position);
		if (view.getParent() == null) {
			container.addView(view);
		}
		view.loadData();
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
