package com.jaltelio.QDReader.callback;

/** A screen whose list loads its data on request (first show, retry, next page). */
public interface ViewLoadCallback {
	void loadData();
}
