/*
 * Thread that deletes the file at the given path through DensityUtil.deleteFile once started, off
 * the caller's thread.
 */
package com.quararex.cloudary.shelf;

import com.quararex.cloudary.util.DensityUtil;

final class FileDeleteTask extends Thread {
    final BookManagerImpl owner;
    final String path;

    FileDeleteTask(BookManagerImpl owner, String path) {
        super();
        this.owner = owner;
        this.path = path;
    }

    public final void run() {
        DensityUtil.deleteFile(path);
    }
}
