/*
 * Contract for chapter or book order data. setData and setSource take the raw objects, the is and
 * has checks report their state, and the getters give counts, price, chapters and book info.
 * setPosition records a place in the list, which ChapterOrderData reads as a selection size.
 */
package com.quararex.cloudary.order;

import java.util.ArrayList;

import com.quararex.cloudary.basetype.JsonResponse;

/**
 * 章节订购数据的基本接口
 */
public interface ChargeData {
    public void setData (Object data);
    public void setSource (Object source);
    public boolean isPaid ();
    public boolean isValid ();
    public boolean hasData ();
    public boolean isEmpty ();
    public boolean isIncomplete ();

    public ChapterOrderInfo getInfo ();
    public JsonResponse getBookInfo ();
    public int getInfoCount ();
    public int getChapterCount ();
    public ArrayList getChapters ();
    public int getPrice ();

    /** 记录选择状态。 */
    public SelectionState getSelection ();
    /** 记录数据在列表的位置。 */
    public void setPosition (int position);
}
