package com.quararex.cloudary.database;

/**
 * Holds path, version, label, count and checksum next to the owning handler; only path is public.
 */
public final class DatabaseState {

    String checksum;

    int count;

    final ReaderSettings helper;

    String label;

    public String path;

    int version;

    /** A user chapter row: chapter id, crypt key, is_ordered, book key and download uri. */
    public int mRedirectedCount;

    public String mRawPath;

    public int mRuntime;

    public String mIsvip;

    public String mPayUrl;

    public DatabaseState(final ReaderSettings helper) {
        this.helper = helper;
    }
}
