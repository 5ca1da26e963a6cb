package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * The sign-in name field: an AutoCompleteTextView that offers its suggestions (e-mail endings) from
 * the first letter typed.
 */
public class LoginAutoCompleteTextView extends AutoCompleteTextView {
	public LoginAutoCompleteTextView(Context context) {
		super(context);
		setThreshold(1);
	}

	public LoginAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setThreshold(1);
	}
}
