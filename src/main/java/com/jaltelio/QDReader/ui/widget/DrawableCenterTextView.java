/*
 * Shifts the canvas before the normal TextView drawing so that the left compound drawable, its
 * padding and the text are centred together horizontally.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableCenterTextView extends TextView {


	public DrawableCenterTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawableCenterTextView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable[] drawables = getCompoundDrawables();
		// Only the left drawable is considered; views without one draw unchanged.
		if (drawables != null) {
			Drawable drawableLeft = drawables[0];
			if (drawableLeft != null) {
				// 将左侧图标和文字作为整体水平居中
				float textWidth = getPaint().measureText(getText().toString());
				int drawablePadding = getCompoundDrawablePadding();
				int drawableWidth = 0;
				drawableWidth = drawableLeft.getIntrinsicWidth();
				float bodyWidth = textWidth + drawableWidth + drawablePadding;
				// Example: width 300, text 100, icon 24 and padding 8 give a body of 132 and a
				// shift of 84 px.
				canvas.translate((getWidth() - bodyWidth) / 2, 0);
			}
		}
		// The canvas is translated before this call, so the icon and the text move together.
		super.onDraw(canvas);
	}

}
