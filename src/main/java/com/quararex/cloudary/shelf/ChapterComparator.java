/*
 * Orders Chapter objects by ascending displayOrder: 1 when the first is larger, -1 when smaller, 0
 * when equal. Example: displayOrder 3 against 7 gives -1, so chapter 3 sorts first.
 */
package com.quararex.cloudary.shelf;

import com.quararex.cloudary.basetype.Chapter;

import java.util.Comparator;

final class ChapterComparator implements Comparator {
    final BookManagerImpl owner;

    ChapterComparator(BookManagerImpl manager) {
        super();
        owner = manager;
    }

    public final int compare(Object first, Object second) {
        int result = 1;
        Chapter chapter1 = (Chapter)first;
        Chapter chapter2 = (Chapter)second;
        if(chapter1.displayOrder != chapter2.displayOrder) {
            if(chapter1.displayOrder > chapter2.displayOrder) {
            }
            else {
                result = -1;
            }
        }
        else {
            result = 0;
        }

        return result;
    }
}
