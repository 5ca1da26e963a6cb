/*
 * Serializable book summary record extending BaseResponse. Its numeric fields default to -1 and
 * its text fields to null until a caller fills them.
 */
package com.quararex.cloudary.basetype;

import java.io.Serializable;

public final class BookRecord extends BaseResponse implements Serializable {

    public int type = 0;

    public String title = null;

    public String authorName = null;

    public String cover = null;

    public int status = -1;

    public long updateTime = -1;

    public String lastChapter = null;

    public int wordCount = -1;

    public String intro = null;

    public int position;

    public int progress;

}
