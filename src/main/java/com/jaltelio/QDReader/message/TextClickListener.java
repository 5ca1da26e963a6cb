package com.jaltelio.QDReader.message;

/** Told of a tap on a link or a number of a message text. */
public interface TextClickListener {
	void onUrlClick(String url);

	void onNumberClick(String number);
}
