package com.quararex.cloudary.shelf;

import com.quararex.cloudary.basetype.Book;

import java.util.Comparator;

/**
 * Orders the local file list for the sort menu of PageLocalBooks: folders (typeCode 0) first,
 * then by name (mode 0), by size, largest first (mode 1, kept in timestamp) or by file time,
 * newest first (mode 2, kept in parcelSeq).
 */
final class LocalBookComparator implements Comparator {
    final int mode;

    LocalBookComparator(int mode) {
        this.mode = mode;
    }

    public final int compare(Object first, Object second) {
        Book book1 = (Book) first;
        Book book2 = (Book) second;
        if (book1.typeCode != book2.typeCode) {
            return book1.typeCode < book2.typeCode ? -1 : 1;
        }
        switch (mode) {
            case 1:
                return compareLongs(book2.timestamp, book1.timestamp);
            case 2:
                return compareLongs(book2.parcelSeq, book1.parcelSeq);
            default:
                String name1 = book1.bookName == null ? "" : book1.bookName;
                String name2 = book2.bookName == null ? "" : book2.bookName;
                return name1.compareToIgnoreCase(name2);
        }
    }

    private static int compareLongs(long a, long b) {
        return a < b ? -1 : (a == b ? 0 : 1);
    }
}
