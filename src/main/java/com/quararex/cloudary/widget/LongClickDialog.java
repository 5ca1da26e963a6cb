/*
 * Long-press options dialog. The constructor creates and shows an AlertDialog with a custom layout
 * at 90% of the display width and looks up its title and five buttons. Callers then label and wire
 * buttons by index: 0 sync, 1 chapter, 2 order, 3 delete, 4 detail. Because the dialog is already
 * visible once construction returns, the setters change a dialog on screen, and dismiss closes it.
 */
package com.quararex.cloudary.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quararex.cloudary.R;

public final class LongClickDialog 
{
	private AlertDialog dialog;
	private WindowManager.LayoutParams dialogParams;
	private Context context;
	private TextView titleView;
	private Button syncButton;
	private Button chapterButton;
	private Button orderButton;
	private Button deleteButton;
	private Button detailButton;
	
	public LongClickDialog(Context context) 
	{
		if (dialog == null) {
			dialog = new AlertDialog.Builder(context).create();
			dialog.setCanceledOnTouchOutside(true);
			// AlertDialog installs its own layout when first shown, so the custom content is set
			// after show to replace it.
			dialog.show();
			dialog.setContentView(R.layout.custom_longclick_dialog);
		}
		
		this.context = context;
		// The context must be an Activity, or this cast throws ClassCastException.
		Display display = ((Activity) this.context).getWindowManager().getDefaultDisplay();
		dialogParams = dialog.getWindow().getAttributes();
		// For example, a 1080 px wide display gives a dialog width of 972 px.
		dialogParams.width = (int) (display.getWidth() * 0.9);
		dialog.getWindow().setAttributes(dialogParams);
		titleView = (TextView) dialog.findViewById(R.id.book_shelf_tv_title);
		syncButton = (Button) dialog.findViewById(R.id.book_shelf_btn_sync);
		chapterButton = (Button) dialog.findViewById(R.id.book_shelf_btn_chapter);
		orderButton = (Button) dialog.findViewById(R.id.book_shelf_btn_order);
		deleteButton = (Button) dialog.findViewById(R.id.book_shelf_btn_delete);
		detailButton = (Button) dialog.findViewById(R.id.book_shelf_btn_bookdetail);
	}
	
	/**
	 * Indexes outside 0 to 3 are ignored, so the detail button's text cannot be set here.
	 */
	public void setButtonText(final int btnId, final CharSequence text)
	{
		switch (btnId) {
		case 0:
			syncButton.setText(text);
			break;
		case 1:
			chapterButton.setText(text);
			break;
		case 2:
			orderButton.setText(text);
			break;
		case 3:
			deleteButton.setText(text);
			break;
		}
	}
	
	public void setButtonClickListener(final int btnId, final View.OnClickListener listener)
	{
		switch (btnId) {
		case 0:
			syncButton.setOnClickListener(listener);
			break;
		case 1:
			chapterButton.setOnClickListener(listener);
			break;
		case 2:
			orderButton.setOnClickListener(listener);
			break;
		case 3:
			deleteButton.setTag(null);
			deleteButton.setOnClickListener(listener);
			break;
		case 4:
			// The detail button becomes visible only when its listener is set through index 4.
			detailButton.setVisibility(View.VISIBLE);
			detailButton.setOnClickListener(listener);
			break;
		}
	}
	
	public void hideDeleteButton()
	{
		deleteButton.setVisibility(View.GONE);
	}
	
	public void setTitleToOrder()
	{
		titleView.setText(R.string.menu_order);
	}
	
	public void dismiss()
	{
		dialog.dismiss();
	}
}
