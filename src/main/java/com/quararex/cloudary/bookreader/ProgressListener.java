package com.quararex.cloudary.bookreader;

/**
 * Receives progress values. ChapterListLoadTask forwards them to its progress dialog, where 100 means
 * complete.
 */
public interface ProgressListener
{

    public abstract void onProgress(int i);
}
