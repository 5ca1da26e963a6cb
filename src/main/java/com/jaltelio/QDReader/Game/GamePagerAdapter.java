package com.jaltelio.QDReader.Game;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.ui.widget.QDViewPager;

import java.util.List;

/**
 * Pages of the game screens: each page is one of the screen's view managers, in list order. On
 * the detail screen it also hears page changes, moving the tab marks along.
 */
class GamePagerAdapter extends PagerAdapter implements QDViewPager.OnPageListener {
	private final Activity activity;
	private final List views;

	GamePagerAdapter(Activity activity, List views) {
		this.activity = activity;
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = (View) views.get(position);
		if (view.getParent() == null) {
			container.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void onPageSelected(int index) {
		if (activity instanceof GameDetailActivity) {
			((GameDetailActivity) activity).selectTab(index);
		}
	}
}
