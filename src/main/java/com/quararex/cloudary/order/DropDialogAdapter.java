/*
 * Adapts a list of OrderOption entries to dropdown rows. Each row is inflated once with a
 * ViewHolder stored as its tag and reused afterwards, and its label shows the option's text.
 * isEnabled reads each option's enabled flag. getView uses the same flag to grey out disabled rows
 * and to restore the layout's original text colours on enabled ones.
 */
package com.quararex.cloudary.order;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quararex.cloudary.R;

import java.util.ArrayList;

/**
 * 下拉列表视图适配器
 * 
 * 
 */
public final class DropDialogAdapter extends BaseAdapter {
    
    private Context context = null;
    
    private ArrayList items = null;
    
    /**
     * Text colours taken from a freshly inflated row; a reused row gets them back when its
     * position is enabled after showing a disabled one.
     */
    private ColorStateList defaultColors = null;
    
    public DropDialogAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }
    
    
    public final int getCount() {
        return (this.items != null ? this.items.size() : 0);
    }
    
    
    public final Object getItem( int position ) {
        // The cast throws ClassCastException if an element is not an OrderOption, so the list must
        // hold only OrderOption objects.
        return (this.items != null ? (OrderOption)this.items.get( position ) : null);
    }
    
    
    public final long getItemId( int position ) {
        return position;
    }
    
    
    public final View getView( int position, View view, ViewGroup parent ) {
        View rowView = null;
        ViewHolder holder = null;
        
        if (view == null) {
            // 使用布局文件item_menulist_dropdialog.xml作为行item的布局加载到ListView中
            LayoutInflater inflater = LayoutInflater.from( this.context );
            // Inflated with no parent, so layout params on the XML root are not applied to the
            // row.
            rowView = inflater.inflate( R.layout.item_menulist_dropdialog, null );
            holder = new ViewHolder();
            holder.label = (TextView) rowView.findViewById( R.id.item_list_dropdialog_textview );
            // Captured before any grey colour is set, so the colours are the layout's own.
            this.defaultColors = holder.label.getTextColors();
            rowView.setTag( holder );
        }
        else {
            rowView = view;
            holder = (ViewHolder) rowView.getTag();
        }
        
        OrderOption option = null;
        Object item = getItem( position );
        if (item != null && item instanceof OrderOption) {
            option = (OrderOption) item;
        }
        
        if ((holder != null) && (option != null)) {
            holder.label.setText( option.label );
        }
        
        // Disabled rows are given the light grey colour; enabled rows get the layout's colour
        // back.
        if (!isEnabled( position )) {
            holder.label.setTextColor( this.context.getResources().getColor( R.color.font_color_grey_light ) );
        }
        else if (this.defaultColors != null) {
            holder.label.setTextColor( this.defaultColors );
        }
        
        return rowView;
    }
    
    
    public final boolean isEnabled( int position ) {
        Object item = getItem( position );
        // A null items list makes getItem return null, so the row then counts as enabled.
        boolean enabled = true;
        if (item != null && item instanceof OrderOption) {
            enabled = ((OrderOption) item).enabled;
        }
        return enabled;
    }
}
