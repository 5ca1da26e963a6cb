/*
 * Loading row that inflates a layout and shows a message in its text view, taken from the XML
 * attributes or set later.
 */
package com.quararex.cloudary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.cloudary.CloudaryStyleable;
import com.quararex.cloudary.R;

public class CommonLoadingWidget extends LinearLayout {

	private String text;
	private TextView textView;
	
	public CommonLoadingWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, CloudaryStyleable.BuyChapterBar);
        if (a != null) {
            // Index 0 of the attribute set supplies the initial message, which stays null if the
            // attribute is absent.
            text = a.getString(0);
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.page_order_multi_chapter_loading_layout, this);
        textView = (TextView)findViewById(R.id.page_order_multi_chapter_loading_layout_textview);
        if (!TextUtils.isEmpty(text)) setLoadingText(text);
        if (a != null) a.recycle();
        
	}
	
	public final void setLoadingText(String txt) {
		// Null or empty text is ignored, so the current message stays, including the layout's own
		// text.
		if (!TextUtils.isEmpty(txt)) {
			if (textView != null) textView.setText(txt);
		}
	}

}
