package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.cloudary.R;

/** One cover of a WaterFallView: the picture, then the book's name and chapter count. */
class CoverItemView extends LinearLayout {
	private final ImageView coverView;
	private final TextView nameView;
	private final TextView infoView;

	CoverItemView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setPadding(4, 4, 4, 4);
		coverView = new ImageView(context);
		coverView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(coverView);
		nameView = new TextView(context);
		nameView.setTextColor(Color.DKGRAY);
		nameView.setSingleLine(true);
		addView(nameView);
		infoView = new TextView(context);
		infoView.setTextColor(Color.GRAY);
		infoView.setTextSize(12);
		addView(infoView);
	}

	final void setCoverSize(int width, int height) {
		coverView.setLayoutParams(new LayoutParams(width, height));
	}

	final void setCover(Bitmap bitmap) {
		coverView.setImageBitmap(bitmap);
	}

	final void showDefaultCover() {
		coverView.setImageResource(R.drawable.defaultcover);
	}

	/** Status 1 marks a finished book. */
	final void setBookInfo(String bookName, String chapterCount, int bookStatus) {
		nameView.setText(bookName);
		infoView.setText(chapterCount + (bookStatus == 1 ? " ✓" : ""));
	}
}
