/*
 * RelativeLayout that splits one styled text attribute into two white lines, stacked and centred
 * in a vertical LinearLayout, and adds an ImageView after that column. The constructor reads the
 * text and both sizes from CloudaryStyleable.TextContent and builds every child view in code.
 * setImage and setColors change the image and colours afterwards.
 */
package com.quararex.cloudary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.cloudary.CloudaryStyleable;

public class ImgTextView extends RelativeLayout {

	/**
	 * Holds the first two characters of the styled text, shown as the upper line.
	 */
	private String leftText = null;

	/**
	 * Holds everything after the first two characters, shown as the lower line.
	 */
	private String rightText = null;

	private int leftTextSize = 12;

	private int rightTextSize = 12;

	private ImageView imageView = null;

	private TextView rightTextView = null;
	private TextView leftTextView;
	
	public ImgTextView(Context context,  AttributeSet attrs) {
		super(context, attrs);
		
		// Indexes 0, 1 and 2 below are positions within CloudaryStyleable.TextContent: the text,
		// then the upper and lower sizes.
		TypedArray aa = context.obtainStyledAttributes(attrs, CloudaryStyleable.TextContent);

		// 前两个字符显示在第一行，其余显示在第二行
		String tmp = (String) aa.getText(0); 
		// The text attribute must be present and at least two characters long, or these calls
		// throw; for example "ABCDE" gives "AB" and "CDE".
		leftText = tmp.substring(0, 2);
		rightText = tmp.substring(2);
		// Sizes are read as plain integers with 12 as default and applied below as sp units.
		leftTextSize = aa.getInt(1, 12);
		rightTextSize = aa.getInt(2, 12);

		
		// Recycled only after all three values are read; the TypedArray must not be touched after
		// this.
		aa.recycle();
		
		// Makes the text column fill the whole view so its centre gravity centres both lines.
		LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout leftLayout = new LinearLayout(context);
		
		leftTextView = new TextView(context);
		leftTextView.setText(leftText);
		leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, leftTextSize);
		leftTextView.setTextColor(Color.WHITE);

		rightTextView = new TextView(context);
		rightTextView.setText(rightText);
		rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, rightTextSize);
		rightTextView.setTextColor(Color.WHITE);
		
		// One wrap-content params object is shared by both lines, so each line is only as large as
		// its text.
		LinearLayout.LayoutParams leParm = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftLayout.addView(leftTextView,leParm);
		leftLayout.addView(rightTextView,leParm);
		leftLayout.setOrientation(LinearLayout.VERTICAL);
		leftLayout.setGravity(Gravity.CENTER);
		this.addView(leftLayout,parm);
		
		imageView = new ImageView(context);
		
		
	// Added with default params and no layout rules, so it sits at the top-left corner and, added
	// last, draws over the text column.
	this.addView(imageView);
	}

	public final void setImage(int imageid) {

		imageView.setImageResource(imageid);

	}

	/**
	 * leftColor colours both lines, not only the upper one.
	 */
	public final void setColors(int leftColor, int backgroundColor) {

		setBackgroundColor(backgroundColor);
		leftTextView.setTextColor(leftColor);
		rightTextView.setTextColor(leftColor);
		

	}
	


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		
	}

}
