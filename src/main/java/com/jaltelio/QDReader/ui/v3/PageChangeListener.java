package com.jaltelio.QDReader.ui.v3;

import android.support.v4.view.ViewPager;

import com.jaltelio.QDReader.ui.widget.QDViewPager;

/** Hands the pager's page changes to the screen that holds the pager. */
class PageChangeListener implements ViewPager.OnPageChangeListener, QDViewPager.OnPageListener {
	private final ViewPager.OnPageChangeListener screen;

	PageChangeListener(QDDirectoryActivity activity) {
		this.screen = activity;
	}

	/** In the fast books' gallery the page turned to moves the page dots. */
	PageChangeListener(final FastBookActivity activity) {
		this.screen = new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				activity.selectedIndex = position;
				if (activity.galleryArray != null) {
					FastBookActivity.getPointView(activity).setImageBitmap(activity.createIndicatorBitmap(
							activity.getCornerRadius(20.0f), activity.galleryArray.length(), position));
				}
			}
		};
	}

	/** On the comic store the page turned to selects its tab. */
	PageChangeListener(final BookStore_Comic_Activity activity) {
		this.screen = new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				activity.selectTab(position);
			}
		};
	}

	@Override
	public void onPageSelected(int position) {
		screen.onPageSelected(position);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		screen.onPageScrolled(position, offset, offsetPixels);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		screen.onPageScrollStateChanged(state);
	}
}
