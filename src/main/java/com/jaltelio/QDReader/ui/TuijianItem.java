package com.jaltelio.QDReader.ui;

/**
 * One choice of the recommendation grid: how many tickets ("所有" for all), and its line of cheer.
 */
class TuijianItem {
	String title;
	String content;

	TuijianItem(InteractionTuijianActivity activity, byte unused) {
	}
}
