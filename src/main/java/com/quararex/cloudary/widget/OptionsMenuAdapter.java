/*
 * Feeds the menu's shared items list into its grid. It reuses recycled cell views through a
 * ViewHolder stored as each view's tag, and fills each cell with the item's icon and title.
 */
package com.quararex.cloudary.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.baseactivity.BaseListAdapter;

final class OptionsMenuAdapter extends BaseListAdapter 
{
	final OptionsMenuPopup menu;
	
	OptionsMenuAdapter(OptionsMenuPopup menu) 
	{
		this.menu = menu;
	}
	
	public int getCount() 
	{
		// A null item list is treated as empty, so the grid shows no cells.
		return menu.items == null ? 0 : menu.items.size();
	}

	public Object getItem(int position) 
	{
		// Every element must be a PopMenuItem, or the cast throws.
		return menu.items == null ? null : (PopMenuItem) menu.items.get(position);
	}

	/**
	 * The position serves as the id, so ids are only stable while the list is unchanged.
	 */
	public long getItemId(int position) 
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		Object object = getItem(position);
		ViewHolder viewHolder;

		// New cell views are inflated and their children looked up once. A recycled view returns
		// its ViewHolder from the tag, which avoids repeated findViewById calls.
		if (convertView == null) {
			convertView = menu.inflater.inflate(R.layout.custom_options_menu_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.custom_options_menu_item_imageview);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.custom_options_menu_item_textview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		PopMenuItem item = (PopMenuItem) object;
		viewHolder.iconView.setImageResource(item.iconResId);
		viewHolder.titleView.setText(item.title);
		
		return convertView;
	}
}
