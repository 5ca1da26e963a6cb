package com.jaltelio.QDReader.ui;

import android.support.v4.view.ViewPager;

/** The gallery's page changes: the dots under it mark the page shown. */
class GalleryPageListener implements ViewPager.OnPageChangeListener {
	private final QuickLunch lunch;

	GalleryPageListener(QuickLunch lunch) {
		this.lunch = lunch;
	}

	@Override
	public void onPageSelected(int position) {
		lunch.bitmapMode = position;
		QuickLunch.getPoint(lunch).setImageBitmap(
				lunch.createDotsBitmap(lunch.dp(20.0F), lunch.recommendArray.length(), position));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
