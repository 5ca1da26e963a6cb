/*
 * When a dialog is dismissed, cancels the activity's order-info task if it exists and is not
 * already cancelled, then closes the activity unless chapterOrdered is set.
 */
package com.quararex.cloudary.order;

import android.content.DialogInterface;

final class DismissCancelListener implements DialogInterface.OnDismissListener
{

	final OrderStartEntryActivity activity;

	DismissCancelListener(OrderStartEntryActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		activity.log(OrderStartEntryActivity.TAG, "onDismiss");

		if (null != activity.orderInfoTask
				&& !activity.orderInfoTask.isCancelled())
		{
			activity.orderInfoTask.cancel(true);
		}
		if (!activity.chapterOrdered)
		{
			activity.finish();
		}
	}
}
