package com.jaltelio.QDReader.common;

import android.app.Application;

/** First step of the start: creates the program's folders before anything writes to them. */
public class AppInitializer {
	public void attach(Application app) {
		new FileCache(app).getRootPath();
	}
}
