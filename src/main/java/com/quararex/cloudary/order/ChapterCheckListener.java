/*
 * Reacts to one row's check box by recording the new state on the holder's item. If an outer
 * listener exists, it tells that listener whether every item in the adapter is now checked, so a
 * select-all control can follow the rows. An empty list reports true. The list is redrawn
 * afterwards.
 */
package com.quararex.cloudary.order;

import android.widget.CompoundButton;

import java.util.ArrayList;

/** 用于响应对话框中ListView的状态改变 */
final class ChapterCheckListener implements CompoundButton.OnCheckedChangeListener {
    ChapterViewHolder holder;

    ChapterCheckListener (ChapterViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
        holder.item.checked = isChecked;
        if (holder.listener != null) {
            ArrayList items = holder.adapter.items;
            int size = items.size ();
            boolean allChecked = true;
            for (int i = 0; i < size; i++) {
                if (!((ChapterItem)items.get (i)).checked) {
                    allChecked = false;
                    break;
                }
            }
            holder.listener.onCheckedChanged (buttonView, allChecked);
        }
        holder.adapter.notifyDataSetChanged ();
    }
}
