/*
 * Handles a click in a dialog on the integrated page: when the book is not yet on the shelf it
 * adds it by key and name and shows a success toast, then dismisses the dialog, and action 1005
 * also finishes the page.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.app.AlertDialog;
import android.view.View;

import com.quararex.cloudary.R;
import com.quararex.cloudary.tingshu.player.PlayerCommands;
import com.quararex.cloudary.util.UiUtil;

final class AddToShelfClickListener implements View.OnClickListener
{
	final AlertDialog dialog;
	final PageTingshuIntegrated page;
	final boolean added;
	final int action;
	final Object data;
	
	AddToShelfClickListener(PageTingshuIntegrated pageDataIntegrated, boolean added, int action, Object data, AlertDialog dialog)
    {
        super();
        page = pageDataIntegrated;
        this.added = added;
        this.action = action;
        this.data = data;
        this.dialog = dialog;
    }

    public final void onClick(View view)
    {
        // When added is already true nothing is written; the click only dismisses the dialog and
        // may finish the page.
        if (!added)
        {
        	PlayerCommands.addBookToShelf(page.book.getBookKey(), page.book.bookName);
        	UiUtil.showShortToast(page.getApplicationContext(), page.getString(R.string.bookdetail_add_shelf_success));
            // Actions 1000 and 1006 also pass the change on through onBookAction.
            if(1000 == action || 1006 == action){
            	page.onBookAction(page.book, action, data);
            }            
        }
        dialog.dismiss();
        if(1005 == action)
        	page.finish();
        
    }
}
