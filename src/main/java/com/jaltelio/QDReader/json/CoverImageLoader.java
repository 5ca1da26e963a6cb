package com.jaltelio.QDReader.json;

import android.content.Context;

import com.jaltelio.QDReader.AppConfig2.ImageLoader;

/** The cover wall's image loader; covers are scaled to the given size when one is given (0: as they are). */
public class CoverImageLoader extends ImageLoader {
	public final int coverWidth;
	public final int coverHeight;

	public CoverImageLoader(Context context, Object listener, int coverWidth, int coverHeight) {
		super(context);
		this.coverWidth = coverWidth;
		this.coverHeight = coverHeight;
	}
}
