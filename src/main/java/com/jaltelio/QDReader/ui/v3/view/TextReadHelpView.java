/*
 * Draws a translucent help overlay for reading: a dark background, white lines splitting the view
 * on a quarter grid, and labels for previous page on the left, next page on the right and the menu
 * in the middle, all on the vertical midline.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.quararex.cloudary.R;

public class TextReadHelpView extends LinearLayout {

	Paint paint;
	BaseActivity activity;
	
	public TextReadHelpView(Context context) {
		super(context);
		
		activity = (BaseActivity)context;
		
		initPaint();
	}

	public TextReadHelpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		activity = (BaseActivity)context;
		
		initPaint();
	}
	
	private void initPaint()
	{
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(5);
		paint.setColor(0x66ffffff);
		paint.setTextSize(activity.dp(18.0F));
		
		// Giving the layout a background clears its skip-draw flag, which a ViewGroup otherwise
		// has, so onDraw is called.
		setBackgroundColor(0x99000000);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int horizontalWidth = getMeasuredWidth() / 4;
		int verticalHeight = getMeasuredHeight() / 4;
		
		int contentWidth = getMeasuredWidth();
		
		// Each four values form one segment, five in all. For a 400x800 view: a vertical at x=300
		// from 0 to 600, a box from (100,200) to (300,600), and a vertical at x=100 from 600 to
		// 800. Integer division drops any remainder.
		float[] points = {
				horizontalWidth * 3, 0,
				horizontalWidth * 3, verticalHeight * 3,
				horizontalWidth, verticalHeight,
				horizontalWidth * 3, verticalHeight,
				horizontalWidth, verticalHeight,
				horizontalWidth, verticalHeight * 3,
				horizontalWidth, verticalHeight * 3,
				horizontalWidth * 3, verticalHeight * 3,
				horizontalWidth, verticalHeight * 3,
				horizontalWidth, verticalHeight * 4
			};
		
		// The paint is shared, so the translucent line colour is reset here after the previous
		// draw left it opaque for text.
		paint.setColor(0x66ffffff);
		
		canvas.drawLines(points, paint);
		
		paint.setColor(0xffffffff);
		
		// The y passed is the text baseline, so each label sits just above the midline.
		canvas.drawText(activity.getString(R.string.shangyiye), activity.dp(10.0F), getMeasuredHeight() / 2, paint);
		String text = activity.getString(R.string.xiayiye);
		float textWidth = paint.measureText(text);
		// Right-aligns the next-page label with the same inset the previous-page label has on the
		// left.
		float textX = contentWidth - activity.dp(10.0F) - textWidth;
		canvas.drawText(activity.getString(R.string.xiayiye), textX, getMeasuredHeight() / 2, paint);
		
		textWidth = paint.measureText(activity.getString(R.string.tanchu_caidan));
		textX = (contentWidth - textWidth) /2;
		canvas.drawText(activity.getString(R.string.tanchu_caidan), textX, getMeasuredHeight() / 2, paint);
	}

}
