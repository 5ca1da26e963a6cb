/*
 * Plain serializable holder of a file's path, title, format, size, cover, author, source id,
 * summary and start and end times; it has no behaviour.
 */
package com.quararex.cloudary.basetype;

import java.io.Serializable;

public final class FileInfo implements Serializable {
    public String path;
    public String title;
    public String format;
    public int size;
    public String cover;
    public String author;
    public int sourceId;
    public String summary;
    public long startTime;
    public long endTime;
}
