/*
 * Page view holding one ImageView from an inflated layout; setBitmap stretches a bitmap to fill
 * it, and clearBitmap detaches the image.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quararex.cloudary.R;

public class ViewPagerItemView extends FrameLayout {
	private ImageView imageView;
	private Bitmap bitmap;

	public ViewPagerItemView(Context context) {
		super(context);

		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.viewpager_itemview, null);
		imageView = (ImageView) view.findViewById(R.id.album_imgview);
		this.addView(view);
	}

	public final void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageBitmap(this.bitmap);
	}

	public final void clearBitmap() {
		imageView.setImageBitmap(null);
		// The reference is dropped only when the bitmap is not yet recycled; a recycled one stays
		// held.
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				bitmap = null;
			}
		}
	}
}
