/*
 * Holds one process-wide FileSystemManager: every subclass constructor replaces the static
 * instance, so the last one built wins, and getInstance returns null until one exists.
 */
package com.quararex.cloudary.reader.android.library;

import unnamed.ResourceFile;

public abstract class FileSystemManager {
	private static FileSystemManager instance;

	public static FileSystemManager getInstance() {
		return instance;
	}

	protected FileSystemManager() {
		FileSystemManager.instance = this;
	}

	public abstract ResourceFile createFile(ResourceFile file, String name);

	public abstract ResourceFile createFile(String path);
}
