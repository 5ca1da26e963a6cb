/*
 * Supplies ChapterItem rows to the chapter selection list. items is set from outside and reached
 * by each row's ChapterCheckListener through the holder. That listener writes check states back
 * into the items and reads all of them to report whether every row is checked. setAllChecked sets
 * every item at once and redraws. getItems returns the same list so callers can read the choices.
 */
package com.quararex.cloudary.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quararex.cloudary.R;

import java.util.ArrayList;

/**
 * 对话框中选择章节列表的适配器
 */
public final class ChapterSelectionAdapter extends BaseAdapter {
    private Context context;
    /**
     * Package-visible because ChapterCheckListener reads it through the holder. null is treated as
     * an empty list.
     */
    ArrayList items;
    /**
     * The outer listener handed to each new holder. Set it before rows are first built, because
     * holders created earlier keep the listener they were given.
     */
    private CompoundButton.OnCheckedChangeListener listener;

    public ChapterSelectionAdapter (Context context) {
        this.context = context;
        this.items = null;
    }

    public final void setCheckListener (CompoundButton.OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public final void setItems (ArrayList data) {
        items = data;
        notifyDataSetChanged ();
    }

    /**
     * With no items set, nothing is changed, but the list still redraws.
     */
    public final void setAllChecked (boolean bool) {
        if (items != null) {
            int fuck = getCount ();
            for (int i = 0; i < fuck; i++)
                ((ChapterItem)(items.get (i))).checked = bool;
        }
        notifyDataSetChanged ();
    }

    @Override
    public final int getCount () {
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem (int position) {
        return items != null ? (ChapterItem)(items.get (position)) : null;
    }

    @Override
    public final long getItemId (int position) {
        return position;
    }

    /**
     * Rows are recycled. A new view gets a holder filled with its child views and is tagged with
     * it, while a reused view takes its holder back from the tag. In both cases the holder then
     * points at this position's item before binding.
     */
    @Override
    public View getView (final int position, View convertView, ViewGroup parent) {
        ChapterViewHolder holder;
        Object tmp = getItem (position);
        if (convertView == null) {
            convertView = LayoutInflater.from (context).inflate (
                R.layout.item_list_multi_chapter_selection, null);
            holder = new ChapterViewHolder (this, listener);
            holder.nameView = (TextView) convertView.findViewById (
                R.id.item_list_multi_chapter_selection_chapter_name_textview);
            holder.priceView = (TextView) convertView.findViewById (
                R.id.item_list_multi_chapter_selection_chapter_price_textview);
            holder.checkBox = (CheckBox) convertView.findViewById (
                R.id.item_list_multi_chapter_selection_checkbox);
            holder.topCheckBox = (CheckBox) convertView.findViewById (
                R.id.item_list_multi_chapter_selection_checkbox_top);
            convertView.setTag (holder);
        } else {
            holder = (ChapterViewHolder)convertView.getTag ();
        }

        holder.item = (ChapterItem)tmp;
        ChapterItem item = holder.item;

        // Both check boxes show the item's state, but only the top one gets the inner listener. On
        // a recycled row that listener is already attached, so setChecked can fire it. Because
        // holder.item already points at this row's item, it writes back only the same state.
        if (null != holder && null != item) {
            holder.nameView.setText (item.name);
            holder.checkBox.setChecked (item.checked);
            holder.topCheckBox.setChecked (item.checked);
            // The price text is followed by a unit string from resources.
            holder.priceView.setText (item.price + context.getString (R.string.order_dian));

            holder.topCheckBox.setOnCheckedChangeListener (
                holder.innerListener);
        }

        return convertView;
    }

    public final ArrayList getItems () {
        return items;
    }
}
