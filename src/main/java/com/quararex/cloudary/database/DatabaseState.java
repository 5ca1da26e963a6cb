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

    public DatabaseState(final ReaderSettings helper) {
        this.helper = helper;
    }
}
