/*
 * Item-click handler for a drop-down dialog of order options: a tap on an OrderOption hides the
 * waiting dialog, passes the option to the activity and then closes the dialog.
 */
package com.quararex.cloudary.order;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class ChapterPickListener implements AdapterView.OnItemClickListener
{

	final OrderStartEntryActivity activity;

	final DropDialogAdapter adapter;

	final AlertDialog dialog;

	ChapterPickListener(OrderStartEntryActivity activity,
			DropDialogAdapter adapter, AlertDialog dialog)
	{
		this.activity = activity;
		this.adapter = adapter;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id)
	{
		final Object selected = adapter.getItem(position);
		// Items that are null or not an OrderOption are ignored and leave the dialog open.
		if (null != selected && (selected instanceof OrderOption))
		{
			activity.hideWaitingDialog();

			final OrderOption option = (OrderOption) selected;
			activity.onMenuItemSelected(option);

			dialog.dismiss();
		}
	}
}
