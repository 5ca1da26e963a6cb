package com.jaltelio.QDReader.json;

import com.jaltelio.QDReader.network.ResponseListener;

/** What the game hall's own-games page loads its data through. */
public interface JsonDataProvider {
	void get(String url, ResponseListener listener);
}
