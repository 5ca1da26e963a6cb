package com.jaltelio.QDReader.ui.v3;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

/** The gallery's pages of the fast books; a tap on a page opens its book. */
class GalleryAdapter extends PagerAdapter {
	private final FastBookActivity activity;

	GalleryAdapter(FastBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return FastBookActivity.getGalleryItems(activity).size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View page = (View) FastBookActivity.getGalleryItems(activity).get(position);
		if (page.getParent() == null) {
			container.addView(page);
		}
		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JSONObject book = activity.galleryArray.optJSONObject(position);
				if (book != null && book.optInt("BookId") > 0) {
					activity.openBook(book.optInt("BookId"));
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
