/*
 * Shared base for charge data. Callers pass a raw object through setData. If that object is an
 * ItemResult whose item is a ChapterOrderInfo with a summary, the ItemResult is kept as source and
 * the item as info. The getters read info and return 0 or null while it is unset.
 */
package com.quararex.cloudary.order;

import unnamed.ItemResult;

/** 提供ChargeData基本的功能 */
public abstract class BaseChargeData implements ChargeData {
    /** 原始数据 */
    public Object data;
    /** 原始数据转换后的结果 */
    public ItemResult source;
    /** 整理后的信息数据 */
    public ChapterOrderInfo info;

    /** 指示当前记录在列表中的位置 */
    public int position;

    @Override
    public final ChapterOrderInfo getInfo () {
        return info;
    }

    /**
     * isValid also assigns source and info, so both can be set even when it returns false because
     * the summary is null. A non-ItemResult leaves them untouched. The cast throws if the item has
     * another type.
     */
    @Override
    public final boolean isValid () {
        boolean result;
        
        result = false;
        if (null == data) {
            result = false;
        } else if (data instanceof ItemResult) {
            source = (ItemResult)data;
            info = (ChapterOrderInfo)source.getItem ();
            result = (null != info && null != info.getSummary ());
        }

        return result;
    }

    @Override
    public final boolean isIncomplete () {
        return (null == info || null == data);
    }

    @Override
    public final int getInfoCount () {
        // The count is the info's balance, or 0 when no info is set.
        return info != null ? info.getBalance () : 0;
    }

    @Override
    public final SelectionState getSelection () {
        return info != null ? info.getSummary () : null;
    }

    @Override
    public final void setPosition (int position) {
        this.position = position;
    }

    public String getSummary () {
        return null;
    }

    /**
     * The same assignments as in isValid are repeated here. data is replaced even when it is
     * invalid, but source and info from an earlier call remain.
     */
    @Override
    public final void setData (Object data) {
        this.data = data;
        if (isValid ()) {
            source = (ItemResult)(this.data);
            info = (ChapterOrderInfo)source.getItem ();
        }
    }
}
