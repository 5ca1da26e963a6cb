package com.jaltelio.QDReader.ui.v3;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.ui.widget.QDImageView;

import java.util.ArrayList;

/** One page per picture address of the preview; a tap on a page goes to the listener. */
class ComicPageAdapter extends PagerAdapter {
	private final Context context;
	private final ArrayList dataList;
	private final View.OnClickListener listener;

	ComicPageAdapter(ComicChapterPreView view, Context context, ArrayList dataList, ComicPageListener listener) {
		this.context = context;
		this.dataList = dataList == null ? new ArrayList() : dataList;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		QDImageView image = new QDImageView(context);
		image.hideMask();
		image.loadUrl((String) dataList.get(position), null);
		image.setOnClickListener(listener);
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
