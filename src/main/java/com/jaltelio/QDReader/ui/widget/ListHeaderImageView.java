package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The background image of ListViewWithBg's header; it crops its bitmap to fill the header. */
public class ListHeaderImageView extends ImageView {
	public ListHeaderImageView(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public ListHeaderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public final void setHeaderBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			setImageBitmap(bitmap);
		}
	}
}
