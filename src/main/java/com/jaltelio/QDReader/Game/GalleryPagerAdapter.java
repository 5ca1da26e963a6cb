package com.jaltelio.QDReader.Game;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.ui.widget.QDImageView;

/**
 * The game's screenshots as pages, one picture each.
 */
class GalleryPagerAdapter extends PagerAdapter {
	private final GameDetailViewManage manage;

	GalleryPagerAdapter(GameDetailViewManage manage, byte unused) {
		this.manage = manage;
	}

	@Override
	public int getCount() {
		return GameDetailViewManage.getImageUrls(manage).size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		QDImageView imageView = new QDImageView(GameDetailViewManage.getActivityContext(manage));
		imageView.loadUrl((String) GameDetailViewManage.getImageUrls(manage).get(position), null);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
