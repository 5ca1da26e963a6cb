/*
 * Button handler that only cancels the dialog. Unlike ProgressDialogButtonListener, it leaves the
 * task and activity alone.
 */
package com.quararex.cloudary.widget;

import android.content.DialogInterface;

final class ProgressDialogCancelListener implements DialogInterface.OnClickListener 
{
	final MyProgressDialog dialog;
	
	ProgressDialogCancelListener(MyProgressDialog dialog) 
	{
		this.dialog = dialog;
	}
	
	public void onClick(DialogInterface dialog, int which) 
	{
		dialog.cancel();
	}
}
