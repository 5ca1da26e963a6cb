package com.jaltelio.QDReader.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Pages of ContentPreView: one ViewPagerItemView per image address, its picture fetched in the
 * background when the page is made; a tap goes to the callback.
 */
class PreviewAdapter extends PagerAdapter {
	private final Activity activity;
	private final ArrayList<String> urls;
	private final View.OnClickListener callback;

	PreviewAdapter(Context context, Activity activity, ArrayList<String> urls, View.OnClickListener callback) {
		this.activity = activity;
		this.urls = urls;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final ViewPagerItemView page = new ViewPagerItemView(activity);
		page.setOnClickListener(callback);
		container.addView(page);
		final String url = urls.get(position);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url).openStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap loaded = bitmap;
				if (loaded != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							page.setBitmap(loaded);
						}
					});
				}
			}
		}).start();
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPagerItemView) object).clearBitmap();
		container.removeView((View) object);
	}
}
