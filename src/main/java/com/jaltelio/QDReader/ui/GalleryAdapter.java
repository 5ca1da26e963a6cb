package com.jaltelio.QDReader.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

/** The quick launcher's gallery of recommended books; a tap on a page opens the book's page. */
class GalleryAdapter extends PagerAdapter {
	private final QuickLunch lunch;

	GalleryAdapter(QuickLunch lunch) {
		this.lunch = lunch;
	}

	@Override
	public int getCount() {
		return lunch.galleryViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View page = lunch.galleryViews.get(position);
		if (page.getParent() == null) {
			container.addView(page);
		}
		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JSONObject json = lunch.recommendArray.optJSONObject(position);
				if (json != null && json.optInt("BookId") > 0) {
					QuickLunch.openBook(lunch, json.optInt("BookId"));
				}
			}
		});
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
