/*
 * Closes a dialog and, when the action it was built with is 1005 or 1000, also finishes the owning
 * activity; for any other action only the dialog is dismissed.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.app.AlertDialog;
import android.view.View;

final class DismissFinishClickListener implements View.OnClickListener
{

    DismissFinishClickListener(PageTingshuViewPagerActivity ptv, AlertDialog datepickerdialog, int action)
    {
        super();
        this.activity = ptv;
        this.dialog = datepickerdialog;
        this.action = action;
    }

    final PageTingshuViewPagerActivity activity;
    final AlertDialog dialog;
	final int action; 
    
    @Override
	public final void onClick(View v)
	{
		dialog.dismiss();
		if(1005 == this.action)
		{
			activity.finish();
		}
		else if(1000 == this.action)
		{
			activity.finish();
		}
	}
}
