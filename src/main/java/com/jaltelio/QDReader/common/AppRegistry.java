package com.jaltelio.QDReader.common;

import android.app.Application;

/** Holds the running application for code that has no context of its own. */
public class AppRegistry {
	private static final AppRegistry instance = new AppRegistry();
	private Application application;

	public static AppRegistry get() {
		return instance;
	}

	public void register(Application app) {
		application = app;
	}
}
