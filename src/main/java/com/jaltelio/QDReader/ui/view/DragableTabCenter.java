/*
 * A tab container that inflates a layout holding a horizontally scrolling tab header and a
 * QDViewPager, and caches tab text size, width, padding and spacing in pixels from dimension
 * resources. Page-change and tab-click listeners are created as fields bound to this view.
 * createTabBackground builds a solid-colour drawable of any requested size for tab backgrounds.
 * onMeasure adds nothing to the default measurement.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.core.image.BitmapDecoder;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.widget.QDViewPager;
import com.quararex.cloudary.R;

import java.util.ArrayList;

public class DragableTabCenter extends LinearLayout {

	private int textSize;

	private int tabWidth;
	public ArrayList tabs;
	HorizontalScrollView scrollView;
	LinearLayout header;
	public QDViewPager pager;
	LayoutInflater inflater;
	TabAdapter tabAdapter;
	private int tabPadding;
	private int tabSpacing;
	BaseActivity activity;
	
	@SuppressWarnings("deprecation")
	public DragableTabCenter(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity=(BaseActivity)context;
		inflater=LayoutInflater.from(activity);
		// Pixel sizes are read once here, so they reflect the display density at construction
		// time.
		textSize=activity.getResources().getDimensionPixelSize(R.dimen.textsize_16);
		tabWidth=activity.getResources().getDimensionPixelSize(R.dimen.length_55);
		tabPadding=activity.getResources().getDimensionPixelSize(R.dimen.length_4);
		tabSpacing=activity.getResources().getDimensionPixelSize(R.dimen.length_10);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.setLayoutParams(lp);
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(activity)
				.inflate(R.layout.dragabletabcenter,null);
		
		addView(layout);

		tabs = new ArrayList();
		scrollView = (HorizontalScrollView) layout
				.findViewById(R.id.dragabletab_scrollview);

		pager = (QDViewPager) layout.findViewById(R.id.dragableSpace);
		header = (LinearLayout) layout.findViewById(R.id.dragabletab_header);
	}

	public final Drawable createTabBackground(int w, int h) {
		// ARGB_8888 uses four bytes per pixel, so a 100 x 40 background takes 16,000 bytes.
		Bitmap bmp = BitmapDecoder.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas cvs = new Canvas(bmp);
		// An opaque red fills the whole bitmap.
		cvs.drawColor(Color.argb(255, 203, 11, 62));
		return new BitmapDrawable(this.getResources(), bmp);
	}

	ViewPager.OnPageChangeListener pageChangeListener=new TabPageChangeListener(this);

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	View.OnClickListener tabClickListener=new TabClickListener(this);

}
