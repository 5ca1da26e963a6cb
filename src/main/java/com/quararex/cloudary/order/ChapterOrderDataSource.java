/*
 * Adapts a loaded chapter-order result to the BaseChargeData queries the order screens use.
 * setSource stores the raw result and, when it is an ItemResult, unwraps its item as the chapter
 * order info. Every other method reads those two fields, so setSource must run first, and each
 * call replaces what the previous one held. Count, price and chapters come from the unwrapped
 * info, while payment state and the server response come from the ItemResult itself.
 */
package com.quararex.cloudary.order;

import com.quararex.cloudary.basetype.Chapter;
import com.quararex.cloudary.basetype.JsonResponse;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.ItemResult;

public final class ChapterOrderDataSource extends BaseChargeData {
    /**
     * Raw result as handed in; hasData only checks that it is non-null, so any object counts as
     * data.
     */
    private Object source;
    /**
     * Null unless the source is an ItemResult; its item must be an Order_GetChapterOrderInfo or
     * the cast in setSource throws.
     */
    private Order_GetChapterOrderInfo chapterOrderInfo;

    /**
     * Clears the unwrapped info before checking the new source, so a null or non-ItemResult source
     * never keeps info from an earlier result.
     */
    @Override
    public final void setSource(Object source) {
        this.source = source;
        this.chapterOrderInfo = null;
        if(this.source != null && this.source instanceof ItemResult) {
            ItemResult itemResult = (ItemResult)this.source;
            this.chapterOrderInfo = (Order_GetChapterOrderInfo)itemResult.getItem();
        }
    }

    /**
     * Returns 0 when there is no source, no unwrapped info or a null chapter list; otherwise the
     * list size.
     */
    @Override
    public final int getChapterCount() {
        Boolean hasData = false;
        int count = 0;
        if(this.source != null) {
            hasData = true;
            if(hasData) {
                if(this.chapterOrderInfo == null) {
                    return count;
                }

                ArrayList chapters = this.chapterOrderInfo.getChapters();
                if(chapters != null) {
                    count = chapters.size();
                }
            }
        }

        return count;
    }

    /**
     * Adds up the price field of every element, each of which must be a Chapter; chapters priced
     * 3, 5 and 2 give 10, and missing data gives 0.
     */
    @Override
    public final int getPrice() {
        int price = 0;
        Boolean hasData = false;
        if(this.source != null) {
            hasData = true;
            if(hasData) {
                if(this.chapterOrderInfo == null) {
                    return price;
                }

                ArrayList chapters = this.chapterOrderInfo.getChapters();
                if(chapters != null) {
                    if(chapters.size() > 0) {
                        int count = chapters.size();

                        for(int i = 0; i < count; ++i) {
                            int originPrice = ((Chapter)chapters.get(i)).price;
                            price += originPrice;
                        }
                    }
                }
            }
        }

        return price;
    }

    /**
     * Returns null, not an empty list, when data is missing or the list is empty; otherwise a new
     * list holding only the Chapter elements, in order.
     */
    @Override
    public final ArrayList getChapters() {
        ArrayList chapterList = null;
        Boolean hasData = false;
        if(this.source != null) {
            hasData = true;
            if(hasData) {
                if(this.chapterOrderInfo == null) {
                    return chapterList;
                }

                ArrayList chapters = this.chapterOrderInfo.getChapters();
                if(chapters != null) {
                    if(chapters.size() > 0) {
                        chapterList = new ArrayList();
                        Iterator iterator = chapters.iterator();

                        while(iterator.hasNext()) {
                            Object chapter = iterator.next();
                            Boolean isChapter = chapter instanceof Chapter;
                            if(isChapter) {
                                chapterList.add((Chapter)chapter);
                            }
                        }
                    }
                }
            }
        }

        return chapterList;
    }

    @Override
    public final boolean hasData() {
        Boolean result = false;
        if(this.source != null) {
            result = true;
        }

        return result;
    }

    /**
     * A source that is not an ItemResult counts as having data yet is still empty, since no info
     * was unwrapped.
     */
    @Override
    public final boolean isEmpty() {
        return this.source == null || this.chapterOrderInfo == null;
    }

    @Override
    public final boolean isPaid() {
        if(this.source != null && this.source instanceof ItemResult) {
            ItemResult response = (ItemResult)this.source;
            if(response != null) {
                return response.isSuccessful();
            }
        }

        return false;
    }

    /**
     * Gives the server response held by the ItemResult, so callers can read its code and message;
     * null for any other source.
     */
    @Override
    public final JsonResponse getBookInfo() {
        if(this.source != null && this.source instanceof ItemResult) {
            ItemResult response = (ItemResult)this.source;
            if(response != null) {
                return response.getResponse();
            }
        }

        return null;
    }
}
