package com.jaltelio.QDReader.callback;

import com.jaltelio.QDReader.network.ResponseListener;

/** What the game hall's list pages load their data through. */
public interface ResultListener {
	void get(String url, ResponseListener listener);
}
