package com.quararex.recommend.ui;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

/** Chrome client of the recommend pages: their console output goes to the module's log. */
final class HtmlChromeClient extends WebChromeClient {

	final HtmlBaseActivity _activity;

	HtmlChromeClient(final HtmlBaseActivity activity) {
		this._activity = activity;
	}

	@Override
	public final boolean onConsoleMessage(final ConsoleMessage message) {
		Log.d("Rmd2.6h", "JS console: " + message.message());
		return true;
	}
}
