/*
 * Linear layout inside the book reader that blocks touches to its children while a book with
 * typeCode 1 is still loading in the reader's page provider, showing a short toast asking the user
 * to wait instead.
 */
package com.quararex.cloudary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.bookreader.BookReaderActivity;
import com.quararex.cloudary.util.UiUtil;

public class ReadProgressContainer extends LinearLayout {

	private BookReaderActivity activity;

	public ReadProgressContainer(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// The context must be a BookReaderActivity; any other context makes this cast throw.
		activity = (BookReaderActivity) context;
	}

	public ReadProgressContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (BookReaderActivity) context;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		if (activity.getBook().typeCode == 1
				&& activity.getPageProvider().isLoading()) {
			UiUtil.showShortToast(CloudaryApplication.getAppContext(),
					"正在智能断章，请稍候再尝试");
			result = true;
		} else {
			result = super.onInterceptTouchEvent(ev);
		}

		return result;
	}

}
