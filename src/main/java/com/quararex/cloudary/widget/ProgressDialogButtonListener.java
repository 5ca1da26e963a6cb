/*
 * Button handler for the progress dialog. It cancels the dialog, cancels the dialog's task with
 * interruption if one is set, and finishes the owning activity when finishOnCancel is true.
 */
package com.quararex.cloudary.widget;

import android.content.DialogInterface;

final class ProgressDialogButtonListener implements DialogInterface.OnClickListener 
{
	final MyProgressDialog dialog;
	
	ProgressDialogButtonListener(MyProgressDialog dialog) 
	{
		this.dialog = dialog;
	}
	
	public void onClick(DialogInterface dialog, int which) 
	{
		dialog.cancel();
		// this.dialog is required here because the parameter named dialog shadows the field.
		if (this.dialog.task != null) {
			this.dialog.task.cancel(true);
		}
		if (this.dialog.finishOnCancel) {
			this.dialog.activity.finish();
		}
	}
}
