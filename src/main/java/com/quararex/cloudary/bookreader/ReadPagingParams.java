/*
 * Serializable paging settings: page size 100, step 1, a fixed limit of 500, and a withinLimit
 * flag computed from count.
 */
package com.quararex.cloudary.bookreader;

import java.io.Serializable;

public final class ReadPagingParams
    implements Serializable
{

    public int count;
    public boolean needRefresh;
    public boolean finished;
    public final int limit = 500;
    public int pageSize;
    public int step;
    public boolean withinLimit;

    public ReadPagingParams()
    {
        pageSize = 100;
        step = 1;
        needRefresh = false;
    }

    public ReadPagingParams(int i)
    {
        pageSize = 100;
        step = 1;
        needRefresh = false;
        count = i;
        int j = count;
        boolean underLimit = false;
        // For example, count 500 gives withinLimit true and 501 gives false; the no-argument
        // constructor leaves it false.
        if (j <= 500)
            underLimit = true;
        else
            underLimit = false;
        withinLimit = underLimit;
    }
}
