/*
 * When the application is created, it builds an AssetFileSystemManager, which makes asset-backed
 * files the FileSystemManager instance.
 */
package com.quararex.cloudary.reader.android.library;

import android.app.Application;

public class ZLAndroidApplication extends Application {
	private static ZLAndroidApplication instance;

	public ZLAndroidApplication() {
		super();
		instance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		new AssetFileSystemManager(this);
	}
}
