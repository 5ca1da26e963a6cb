/*
 * Closes the activity when a dialog is dismissed, unless the activity's waitingDismissed flag is
 * set, in which case the activity stays open.
 */
package com.quararex.cloudary.order;

import android.content.DialogInterface;

final class DismissFinishListener implements DialogInterface.OnDismissListener
{

	final OrderStartEntryActivity activity;

	DismissFinishListener(OrderStartEntryActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		if (!activity.waitingDismissed)
		{
			activity.finish();
		}
	}
}
