/*
 * TextView that, each time its size changes, hands its current line count and new width and height
 * to an optional layout listener, then lets the base class handle the change.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class IntroTextView extends TextView
{
    TextLayoutListener textLayoutListener;

    public IntroTextView(Context context)
    {
        super(context);
    }

    public IntroTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public IntroTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public final void setTextLayoutListener(TextLayoutListener listener)
    {
    	textLayoutListener = listener;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        if(textLayoutListener != null)
        {
        	// The count comes from the text's current layout and is 0 if no layout has been built
        	// yet.
        	textLayoutListener.setLineCount(getLineCount());
        	textLayoutListener.setSize(w, h);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
