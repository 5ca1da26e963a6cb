package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.view.View;

/** The tab underline under the name the older store screen gives it; see TabCursorAnimator. */
public class CursorAnimator extends TabCursorAnimator {
	public CursorAnimator(Context context, View cursor, int count, int index) {
		super(context, cursor, count, index);
	}
}
