/*
 * Gallery adapter over an array of relative image paths. For each position, getView builds a
 * fixed-width ImageView and asks RecommendImageLoader to fill it from a fixed host prefix plus the
 * path, passing StorageDirs' image directory. The count, item and id come straight from the array
 * index.
 */
package com.quararex.recommend.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import unnamed.RecommendImageLoader;
import unnamed.StorageDirs;

final class ImageGalleryAdapter extends BaseAdapter {

	final AppDetailActivity _activity;

	/** The parent context */
	private Context mContext;

	/** Content of this gallery */
	private String[] mImageUrls;

	/**
	 * Screen density read once in the constructor and used to scale mItemWidth to pixels.
	 */
	private float mDensity;

	/**
	 * Item width before scaling; at density 1.5 each item is 140 * 1.5 = 210 px wide.
	 */
	private final int mItemWidth = 140;

	ImageGalleryAdapter(final AppDetailActivity activity, final Context c, final String[] imageUrls) {
		this._activity = activity;
		mContext = c;
		mImageUrls = imageUrls;
		mDensity = mContext.getResources().getDisplayMetrics().density;
	}

	@Override
	public final int getCount() {
		return mImageUrls.length;
	}

	@Override
	public final Object getItem(final int position) {
		return mImageUrls[position];
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		// A new ImageView is built on each call, and convertView is not reused.
		ImageView view = new ImageView(mContext);

		String url = mImageUrls[position];
		// Null or empty paths clear the image instead of requesting a load.
		if (url == null || "".equals(url)) {
			view.setImageDrawable(null);
		} else {
			// The stored string is appended directly to the host prefix, so array entries hold
			// only the path part.
			RecommendImageLoader.display(mContext, view, "http://res.m.recommend.example" + url, StorageDirs.getImageDir());
		}

		view.setAdjustViewBounds(true);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		// The scaled width is truncated to int, and the height fills the gallery.
		Gallery.LayoutParams params = new Gallery.LayoutParams((int)(mItemWidth * mDensity),
			ViewGroup.LayoutParams.FILL_PARENT);
		view.setLayoutParams(params);

		return view;
	}
}
