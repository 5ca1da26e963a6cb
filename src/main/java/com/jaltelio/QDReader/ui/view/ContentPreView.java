/*
 * An activity that pages through a list of image URLs passed in its intent, starting at a given
 * position, with a DragableCircle indicator laid over the pager. The indicator count comes from
 * the list size, and onPageSelected keeps the indicator's current page in step with the pager. The
 * intent must carry extras with a "data" string list, or onCreate throws.
 */
package com.jaltelio.QDReader.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.widget.DragableCircle;
import com.quararex.cloudary.R;

import java.util.ArrayList;

public class ContentPreView extends Activity implements ViewPager.OnPageChangeListener {
	private TextView pageText;
	private ViewPager viewPager;
	DragableCircle indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contentpreview);
		RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.relativelayout_contentpre);
		Bundle myBundle = this.getIntent().getExtras();
		// Bundle.getInt returns 0 when "image_position" is missing, so the preview then opens on
		// the first image.
		int position = myBundle.getInt("image_position");
		ArrayList<String> url = myBundle.getStringArrayList("data");
		pageText = (TextView)findViewById(R.id.page_text);
		viewPager = (ViewPager)findViewById(R.id.view_pager);
		indicator = new DragableCircle(this);
		// The 10 px bottom margin keeps the indicator off the
		// bottom edge.
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(0, 0, 0, 10);
		relativeLayout.addView(indicator,lp);
		PreviewAdapter adapter;
		// The count is set before the starting page so the indicator can show that position.
		indicator.setCount(url.size());
		adapter = new PreviewAdapter(this, this, url,new PreviewCallback(this));
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(position);
		indicator.setCurrentPage(position);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		indicator.setCurrentPage(position);
		// postInvalidate requests a redraw so the newly selected page appears on the indicator.
		indicator.postInvalidate();
	}
}
