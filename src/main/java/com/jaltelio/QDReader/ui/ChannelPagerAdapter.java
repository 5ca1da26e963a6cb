package com.jaltelio.QDReader.ui;

import android.support.v4.view.ViewPager;

/** The intro's page changes: the indicator follows the page shown. */
class ChannelPagerAdapter implements ViewPager.OnPageChangeListener {
	private final IntroActivity activity;

	ChannelPagerAdapter(IntroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.pageIndex = position;
		activity.dragCircle.setCurrentPage(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
