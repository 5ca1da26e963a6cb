/*
 * A white container for a continue-reading entry that starts hidden (GONE) and holds a shelf book
 * record and a click listener bound to this view.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.model.ShelfBookItem;
import com.jaltelio.QDReader.ui.BaseActivity;

public class ContinueReadView extends RelativeLayout {

	ShelfBookItem readRecord;
	BaseActivity activity;
	
	public ContinueReadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The context is cast to BaseActivity, so other contexts throw ClassCastException.
		this.activity=(BaseActivity)context;
		setBackgroundColor(Color.WHITE);
		setVisibility(View.GONE);
	}
	
	private OnClickListener clickListener=new ContinueClickListener(this);
	
}
