/*
 * Bottom popup menu with a grid of items. It shares its items, handler and inflater with
 * OptionsMenuAdapter, MenuItemClickListener and MenuKeyListener. The adapter renders the items, a
 * tap sends the chosen item to the handler and closes the popup, and the Menu key also closes it.
 * The popup is focusable, so the grid receives those key events while it is open.
 */
package com.quararex.cloudary.widget;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.DensityUtil;

import java.util.ArrayList;

public final class OptionsMenuPopup extends PopupWindow
{
	private int width;
	private int height;
	Handler handler;
	/**
	 * Must be non-null when the constructor runs, since its size is read there.
	 */
	ArrayList items;
	LayoutInflater inflater;
	private GridView gridView;
	private int columns;
	private OptionsMenuAdapter adapter;
	private Context context;

	public OptionsMenuPopup(Context context, int width, int itemHeight, Handler handler, ArrayList items, int columns)
	{
		super(context);
		this.context = context;
		this.handler = handler;
		inflater = LayoutInflater.from(this.context);
		this.items = items;
		this.columns = columns;
		this.width = width;
		// columns must not be zero, or this integer division throws ArithmeticException.
		height = items.size() / columns * itemHeight / 8;

		View contentView = inflater.inflate(R.layout.custom_options_menu_layout, null);

		gridView = (GridView) contentView.findViewById(R.id.custom_options_menu_layout_gridview);
		gridView.setNumColumns(this.columns);

		adapter = new OptionsMenuAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setSelector(R.drawable.selector_menu);

		setContentView(contentView);
		// The window height is fixed at 70dp.
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(DensityUtil.dipToPx(this.context, 70));
		gridView.setOnItemClickListener(new MenuItemClickListener(this));
		gridView.setOnKeyListener(new MenuKeyListener(this));
		setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.translucent_menu_background2));
		setFocusable(true);
		update();
	}

	public void showAtBottom(View parent)
	{
		// Anchors the popup to the bottom edge of the parent's window with no offset.
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
}
