package com.quararex.cloudary.basetype;

import android.util.SparseArray;

/**
 * A chapter the last catalog sync deleted (changeType 1) or moved (changeType 2).
 */
public final class ChapterChange {

    public int chapterId;

    public int changeType;

    /**
     * Bit 1 when any chapter was deleted, bit 2 when any was moved; 0 for none or a null array.
     */
    public static int getChangeFlags(SparseArray changes) {
        int flags = 0;
        if (changes == null) {
            return flags;
        }
        for (int i = 0; i < changes.size(); i++) {
            ChapterChange change = (ChapterChange) changes.valueAt(i);
            if (change == null) {
                continue;
            }
            if (change.changeType == 1) {
                flags |= 1;
            } else if (change.changeType == 2) {
                flags |= 2;
            }
        }
        return flags;
    }
}
