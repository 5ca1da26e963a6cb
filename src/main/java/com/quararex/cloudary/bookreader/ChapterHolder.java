/*
 * Per-chapter list entry holding the chapter, its index and load, lock, pending and selection
 * flags; new entries start selected and not pending.
 */
package com.quararex.cloudary.bookreader;

import com.quararex.cloudary.basetype.OneChapter;

final class ChapterHolder
{

    OneChapter chapter;
    boolean loaded;
    boolean locked;
    boolean pending;
    boolean selected;
    int index;

    ChapterHolder()
    {
        super();
        selected = true;
        pending = false;
    }
}
