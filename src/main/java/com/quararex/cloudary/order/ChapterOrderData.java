/*
 * Charge data for ordering single chapters or a run of chapters. setSource keeps the raw result
 * and takes the unpaid-chapter order from it. selectChapters then trims that order's chapter list
 * so it starts at chapterId. When that ID is absent, it falls back to the next chapter in the
 * stored catalogue that is neither paid nor purchased. position, set through setPosition, is read
 * as the number of leading chapters picked, and getTotalPrice and getSummary work over that
 * prefix. Paid state and book info come directly from the ItemResult source.
 */
package com.quararex.cloudary.order;

import android.text.TextUtils;

import com.quararex.cloudary.basetype.Chapter;
import com.quararex.cloudary.basetype.JsonResponse;
import com.quararex.cloudary.basetype.OneChapter;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.database.ReaderSettings;

import java.util.ArrayList;

import unnamed.ItemResult;

public class ChapterOrderData extends BaseChargeData {

    /** 原始数据 */
    private Object source2;
    private Order_GetUnPaidChapterInfo order;
    private boolean paidFlag = false;
    /** 章节ID，如果是多选，表示起始的章节id */
    private String chapterId;

    /**
     * Must be called before selectChapters, because an empty ID makes that method leave the list
     * alone.
     */
    public final void setChapterId (String chapterId) {
        this.chapterId = chapterId;
    }

    @Override
    public final boolean isPaid () {
        // Only an ItemResult source can report paid, and its isSuccessful result is returned
        // unchanged.
        if (null != source2 && source2 instanceof ItemResult) {
            ItemResult item = (ItemResult)source2;
            if (null != item)
                return item.isSuccessful ();
        }
        return false;
    }

    @Override
    public final JsonResponse getBookInfo () {
        if (null != source2 && source2 instanceof ItemResult) {
            ItemResult item = (ItemResult)source2;
            if (null != item)
                return item.getResponse ();
        }
        return null;
    }

    /**
     * order is taken from an ItemResult source. Any other object is kept in source2 and leaves
     * order empty.
     */
    @Override
    public final void setSource (Object source) {
        source2 = source;
        order = null;
        if (null != source2 && source2 instanceof ItemResult) {
            order = (Order_GetUnPaidChapterInfo)((ItemResult)source2).getItem ();
        }
    }

    /**
     * 将章节标题相关的id设置在order对象的chapters中
     * @param bookId
     */
    public final void selectChapters (String bookId) {
        // Nothing changes unless chapterId is set and setSource was given an ItemResult carrying
        // an order with a non-empty chapter list.
        ArrayList list;
        // 如果有上一次上次章节的id
        if (!TextUtils.isEmpty (chapterId) && null != order && null != source2) {
            list = order.getChapters();
            if (null != list && list.size () > 0) {
                int count = list.size ();
                ArrayList data = new ArrayList ();
                boolean found = false;
                Chapter chapter = null;
                // Copies chapters from the first one whose ID matches chapterId, compared as text
                // ignoring case, through to the end. For example, IDs 10, 11 and 12 with chapterId
                // "11" keep 11 and 12.
                for (int i = 0; i < count; i++) {
                    chapter = (Chapter)(list.get (i));
                    if ((chapter.chapterId + "").equalsIgnoreCase (chapterId))
                        found = true;
                    if (found)
                        data.add (chapter);
                }
                // data is still empty at this point. If a next ID comes back, chapterId takes it.
                // If that ID is also in the list, the list becomes the run starting there; if not,
                // the method returns and the list stays as it was. If no next ID comes back, the
                // order gets the empty list.
                if (!found) {
                    String nextId = queryNextChapterId (chapterId, bookId);
                    if (!TextUtils.isEmpty (nextId)) {
                        chapterId = nextId;
                        found = false;
                        for (int i = 0; i < count; i++) {
                            chapter = (Chapter)(list.get (i));
                            if ((chapter.chapterId + "").equalsIgnoreCase (chapterId))
                                found = true;
                            if (found)
                                data.add (chapter);
                        }
                        if (!found)
                            return;
                    }
                    order.setChapters (data);
                } else {
                    order.setChapters (data);
                }
            }
        }
    }

    /**
     * Scans the stored catalogue for the current user and book, starting at the entry matching
     * chapterId. It returns the first ID that is neither paid nor purchased, which may be
     * chapterId itself. It returns null when no such chapter follows or when chapterId is not in
     * the catalogue. If the catalogue query gives null, chapterId is returned unchanged.
     */
    private static String queryNextChapterId (String chapterId, String bookId) {
        final ArrayList catalogues = ReaderSettings.getInstance ().queryChapters (
            UserAccount.getSdid (), bookId);
        if (null != catalogues) {
            OneChapter chapter_next = null;
            int size = catalogues.size ();
            boolean found = false;
            for (int i = 0; i < size; i++) {
                chapter_next = (OneChapter)(catalogues.get(i));
                String chapterId_next = chapter_next.chapterId + "";
                if (chapterId_next.equalsIgnoreCase (chapterId))
                    found = true;
                if (found) {
                    if (!chapter_next.paid && !chapter_next.purchased) {
                        chapterId = chapterId_next;
                        return chapterId;
                    }
                }
            }
            return null;
        } else
            return chapterId;
    }

    @Override
    public final int getChapterCount () {
        // Counts the order's chapter list after any trimming done by selectChapters.
        return isSource2 () && null != order ? order.getChapters ().size () : 0;
    }

    @Override
    public final int getPrice () {
        return isSource2 () && null != order ? order.getUnpaidAmount () : 0;
    }

    private boolean isSource2 () {
        return null != source2;
    }

    @Override
    public final boolean hasData () {
        return null != source2;
    }

    @Override
    public final boolean isEmpty () {
        // Empty when no source is set, or when the source was not an ItemResult.
        return !isSource2 () || null == order;
    }

    public final Order_GetUnPaidChapterInfo getOrder () {
        return isSource2 () ? order : null;
    }

    /** 计算前position个章节的总价格。 */
    public final int getTotalPrice () {
        int price = 0;
        if (isSource2 () && null != order) {
            int max = getChapterCount ();
            if (position <= max) {
                ArrayList chapters = order.getChapters ();
                for (int i = 0; i < position; i++) {
                    price += ((Chapter)(chapters.get (i))).price;
                }
            }
        }
        return price;
    }

    @Override
    public final String getSummary () {
        // Joins the IDs of the first position chapters with commas and drops the trailing comma.
        // For example, position 3 over IDs 7, 8 and 9 gives "7,8,9". Position 0 gives an empty
        // string. A position beyond the list, a null list or no order gives null.
        int count = position;
        if (isSource2 () && null != order) {
            final ArrayList chapters = order.getChapters ();
            if (null != chapters && chapters.size () >= count) {
                StringBuilder s = new StringBuilder ();
                for (int i = 0; i < count; i++) {
                   s.append (((Chapter)(chapters.get (i))).chapterId);
                   s.append (",");
                }
                final String result = s.toString ();
                if (result.endsWith (","))
                    s.deleteCharAt (result.length () - 1);
                return s.toString ();
            }
        }
        return null;
    }

    @Override
    public final ArrayList getChapters () {
        return isSource2 () && null != order ? order.getChapters () : null;
    }
}
