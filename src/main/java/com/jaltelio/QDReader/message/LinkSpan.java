package com.jaltelio.QDReader.message;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

/** A web address of a message text: a tap goes to the view's listener, or opens the browser. */
class LinkSpan extends ClickableSpan {
	private final TextViewForMessage view;
	private final String url;

	LinkSpan(TextViewForMessage view, String url) {
		this.view = view;
		this.url = url;
	}

	@Override
	public void onClick(View widget) {
		TextClickListener listener = TextViewForMessage.listenerOf(view);
		if (listener != null) {
			listener.onUrlClick(url);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				view.getContext().startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
