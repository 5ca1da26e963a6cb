/*
 * Keeps one recycled row's views and its current item. It also holds two listeners: an inner
 * ChapterCheckListener created for this holder, which updates the item, and the adapter's outer
 * listener, which that inner listener notifies with the all-checked state.
 */
package com.quararex.cloudary.order;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

/** 使用ViewHolder模式的列表条目 */
final class ChapterViewHolder {
    ChapterItem item;
    CheckBox topCheckBox;

    final ChapterSelectionAdapter adapter;
    CheckBox checkBox;

    TextView nameView;
    TextView priceView;
    /** 条目选框的内部监听器 */
    CompoundButton.OnCheckedChangeListener innerListener;
    /** 外部传入的监听器 */
    CompoundButton.OnCheckedChangeListener listener;

    public ChapterViewHolder (ChapterSelectionAdapter adapter, CompoundButton.OnCheckedChangeListener listener) {
        this.adapter = adapter;
        this.innerListener = new ChapterCheckListener (this);
        this.listener = listener;
    }

}
