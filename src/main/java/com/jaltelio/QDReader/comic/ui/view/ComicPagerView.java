package com.jaltelio.QDReader.comic.ui.view;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltelio.QDReader.comic.model.ComicItem;
import com.jaltelio.QDReader.comic.ui.ComicReadActivity;

/**
 * The portrait reader: one page at a time, turned by a swipe; a tap on the left or right third
 * turns back or on, a tap in the middle shows the reading help.
 */
public class ComicPagerView extends ComicReaderView implements ViewPager.OnPageChangeListener {
	private ViewPager pager;

	public ComicPagerView(ComicReadActivity activity) {
		super(activity);
		setBackgroundColor(Color.BLACK);
	}

	@Override
	public void init() {
		pager = new ViewPager(getContext());
		pager.setAdapter(new PageAdapter());
		pager.setOnPageChangeListener(this);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		int start = activity.readingBookId;
		if (start <= 0 || start >= pageItems.size()) {
			start = Math.max(0, getPagePosition(activity.chapterId));
		}
		pager.setCurrentItem(start, false);
		onPageShown(start);
	}

	@Override
	public void reload() {
		if (pager != null) {
			int current = pager.getCurrentItem();
			pager.setAdapter(new PageAdapter());
			pager.setCurrentItem(Math.min(current, Math.max(0, pageItems.size() - 1)), false);
		}
	}

	@Override
	public void setPosition(int position) {
		if (pager != null && position >= 0 && position < pageItems.size()) {
			pager.setCurrentItem(position, false);
		}
	}

	@Override
	public int getCurrentPosition() {
		return pager == null ? 0 : pager.getCurrentItem();
	}

	@Override
	public void onPageSelected(int position) {
		onPageShown(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class PageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageItems.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, android.view.MotionEvent event) {
					if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
						float third = v.getWidth() / 3f;
						if (event.getX() < third) {
							turnTo(position - 1);
						} else if (event.getX() > 2 * third) {
							turnTo(position + 1);
						} else {
							prepareMenu();
						}
					}
					return true;
				}
			});
			container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			if (pageLoader != null) {
				pageLoader.loadPage((ComicItem) pageItems.get(position), image);
			}
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
