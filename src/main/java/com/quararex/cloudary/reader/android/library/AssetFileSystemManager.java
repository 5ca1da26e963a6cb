/*
 * Supplies AssetFile objects as the FileSystemManager backed by the application's assets;
 * constructing one registers it as the shared instance through the superclass constructor.
 */
package com.quararex.cloudary.reader.android.library;

import android.app.Application;

import unnamed.ResourceFile;

public final class AssetFileSystemManager extends FileSystemManager {
    final Application application;

    AssetFileSystemManager(Application application) {
        this.application = application;
    }

    @Override
    public final ResourceFile createFile(String path) {
        return new AssetFile(this, path);
    }

    @Override
    public final ResourceFile createFile(ResourceFile parent, String name) {
        return new AssetFile(this, (AssetFile) parent, name);
    }
}
