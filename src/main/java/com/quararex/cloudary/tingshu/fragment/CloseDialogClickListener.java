/*
 * Dismisses the dialog without adding anything; actions 1005 and 1000 also finish the page,
 * whereas AddToShelfClickListener finishes it only for 1005.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.app.AlertDialog;
import android.view.View;

final class CloseDialogClickListener implements View.OnClickListener
{
	final AlertDialog dialog;
	final PageTingshuIntegrated page;
	final int action;
	
	CloseDialogClickListener(PageTingshuIntegrated pageDataIntegrated, AlertDialog dialog, int action)
    {
        super();
        page = pageDataIntegrated;
        this.dialog = dialog;
        this.action = action;
    }

    public final void onClick(View view)
    {
        dialog.dismiss();
       
    	if(1005 == action || 1000 == action)
    		page.finish();	
    }
}
