/*
 * Charge data for a whole-book order. setSource stores the raw object and, when it is non-null,
 * casts it to Order_GetUnPaidChapterInfo. That order's chapter list and unpaid amount supply the
 * chapter count, price and chapters. isPaid is always true, and getBookInfo always returns null.
 */
package com.quararex.cloudary.order;

import com.quararex.cloudary.basetype.Chapter;
import com.quararex.cloudary.basetype.JsonResponse;

import java.util.ArrayList;
import java.util.Iterator;

public final class BookOrderData extends BaseChargeData {
    private Object source3;
    private Order_GetUnPaidChapterInfo order;

    @Override
    public final void setSource (Object source) {
        source3 = source;
        if (null != source3)
            order = (Order_GetUnPaidChapterInfo)source3;
    }

    @Override
    public final boolean isPaid () {
        return true;
    }

    @Override
    public final JsonResponse getBookInfo () {
        return null;
    }

    @Override
    public final int getChapterCount () {
        return order != null && order.getChapters () != null ? order.getChapters ().size () : 0;
    }

    @Override
    public final int getPrice () {
        return order != null ? order.getUnpaidAmount () : 0;
    }

    @Override
    public final boolean hasData () {
        return source3 != null;
    }

    @Override
    public final boolean isEmpty () {
        // Empty when no source is set, or when no order has been taken from a source.
        return source3 == null || order == null;
    }

    /**
     * Returns null when no source is set. Otherwise it returns a new list holding only chapters
     * whose isOrdered and isFree are both 0. For example, of three chapters flagged ordered, free
     * and neither, only the third is kept. The order's own list is not replaced.
     */
    @Override
    public final ArrayList getChapters () {
        ArrayList<Chapter> chapters = null;
        // 只保留未订购且非免费的章节
        if (source3 != null) {
            chapters = source3 != null ? order.getChapters () : null;
            ArrayList<Chapter> ordered = new ArrayList ();
            Iterator<Chapter> i = chapters.iterator ();
            Chapter item;
            while (i.hasNext ()) {
                item = i.next ();
                if (item.isOrdered == 0 && item.isFree == 0)
                    ordered.add (item);
            }
            chapters = ordered;
        }
        return chapters;
    }
}
