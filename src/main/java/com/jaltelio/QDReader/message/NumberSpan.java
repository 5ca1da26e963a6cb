package com.jaltelio.QDReader.message;

import android.text.style.ClickableSpan;
import android.view.View;

/** A number of a message text (5 to 16 digits): a tap goes to the view's listener. */
class NumberSpan extends ClickableSpan {
	private final TextViewForMessage view;
	private final String number;

	NumberSpan(TextViewForMessage view, String number) {
		this.view = view;
		this.number = number;
	}

	@Override
	public void onClick(View widget) {
		TextClickListener listener = TextViewForMessage.listenerOf(view);
		if (listener != null) {
			listener.onNumberClick(number);
		}
	}
}
