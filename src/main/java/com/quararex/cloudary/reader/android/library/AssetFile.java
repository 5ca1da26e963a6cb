/*
 * Presents paths inside the app's bundled Android assets as ResourceFile objects, reading them
 * through the AssetManager of the application that the AssetFileSystemManager holds. Each instance
 * keeps its parent, so parents chain up to the root, whose path is empty and whose parent is null.
 * A path counts as a file when it opens as a stream, and its children come from listing it; an
 * IOException from either is taken as no result.
 */
package com.quararex.cloudary.reader.android.library;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.Resource;
import unnamed.ResourceFile;

final class AssetFile extends ResourceFile {
    final AssetFileSystemManager fileSystem;
    private final AssetFile parent;

    /**
     * Child names are joined with '/' except under the root, so a child "b" of the root gets the
     * path "b" and a child "b" of "a" gets "a/b".
     */
    AssetFile(AssetFileSystemManager fileSystem, AssetFile parent, String name) {
        super(parent.getPath().length() != 0 ?
                new StringBuilder(String.valueOf(parent.getPath())).append('/').append(name).toString() :
                name);
        this.fileSystem = fileSystem;
        this.parent = parent;
    }

    AssetFile(AssetFileSystemManager fileSystem, String path) {
        super(path);
        this.fileSystem = fileSystem;
        int index;
        if (path.length() == 0) {
            parent = null;
            return;
        }
        // The parent chain is rebuilt from the text: "a/b" gets parent "a", and "a" gets parent
        // "", the root. Reassigning the local path here does not change the path already passed to
        // super.
        if (path.lastIndexOf('/') >= 0) {
            index = path.lastIndexOf('/');
        } else {
            path = "";
            index = path.length();
        }
        parent = new AssetFile(fileSystem, path.substring(0, index));
    }

    @Override
    protected final List listFiles() {
        List emptyList;
        try {
            String[] list = fileSystem.application.getAssets().list(getPath());
            // A null or empty listing and an IOException both give an immutable empty list.
            if (list == null || list.length == 0) {
                emptyList = Collections.emptyList();
            } else {
                emptyList = new ArrayList(list.length);
                for (String name : list) {
                    emptyList.add(new AssetFile(fileSystem, this, name));
                }
            }
            return emptyList;
        } catch (IOException e) {
            emptyList = Collections.emptyList();
        }
        return emptyList;
    }

    @Override
    public final boolean isDirectory() {
        // an asset that can be opened as a stream is a file, not a directory
        boolean directory = true;
        // Any path that fails to open reports true, including one that is absent from the assets.
        try {
            InputStream open = fileSystem.application.getAssets().open(getPath());
            if (open != null) {
                open.close();
                directory = false;
            }
        } catch (IOException e) {
        }
        return directory;
    }

    @Override
    public final boolean exists() {
        boolean found = true;
        try {
            InputStream open = fileSystem.application.getAssets().open(getPath());
            if (open != null) {
                open.close();
                return found;
            }
        } catch (IOException e) {
        }
        // The path did not open as a stream, so it exists only if listing it returns at least one
        // entry; an empty listing or an IOException gives false.
        try {
            String[] list = fileSystem.application.getAssets().list(getPath());
            if (list == null || list.length == 0) {
                found = false;
            }
        } catch (IOException e2) {
            found = false;
        }
        return found;
    }

    @Override
    public final InputStream openStream() throws IOException {
        // The caller owns the returned stream and must close it.
        return fileSystem.application.getAssets().open(getPath());
    }

    @Override
    public final Resource getParent() {
        return parent;
    }
}
