package com.jaltelio.QDReader.Game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.jaltelio.QDReader.Game.model.GameItem;
import com.jaltelio.QDReader.ui.widget.QDImageView;

/**
 * The hall's gallery of recommended games: one picture each, endlessly round (the position is
 * taken modulo the number of games, as the page dots are).
 */
class GalleryAdapter extends BaseAdapter {
	private final GameHallViewManage manage;

	GalleryAdapter(GameHallViewManage manage, byte unused) {
		this.manage = manage;
	}

	@Override
	public int getCount() {
		return GameHallViewManage.getGalleryItems(manage).size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		int size = GameHallViewManage.getGalleryItems(manage).size();
		return GameHallViewManage.getGalleryItems(manage).get(position % size);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QDImageView imageView = convertView instanceof QDImageView ? (QDImageView) convertView
				: new QDImageView(GameHallViewManage.getHostContext(manage));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.loadUrl(((GameItem) getItem(position)).getImageUrl(), null);
		return imageView;
	}
}
