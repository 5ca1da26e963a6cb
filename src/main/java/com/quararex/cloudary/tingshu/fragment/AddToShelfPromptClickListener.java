package com.quararex.cloudary.tingshu.fragment;

import android.app.AlertDialog;
import android.view.View;

import com.quararex.cloudary.R;
import com.quararex.cloudary.tingshu.player.PlayerCommands;
import com.quararex.cloudary.util.UiUtil;

/**
 * Button handler for the add-to-shelf prompt. The action code decides what happens after the
 * dialog closes.
 */
final class AddToShelfPromptClickListener implements View.OnClickListener
{

    AddToShelfPromptClickListener(PageTingshuViewPagerActivity tingshuview, boolean alreadyOnShelf, int action, Object extra, AlertDialog dialog)
    {
    	super();
    	this.activity = tingshuview;
        this.alreadyOnShelf = alreadyOnShelf;
        this.action = action;
        this.extra = extra;
        this.dialog = dialog;
    }

    final PageTingshuViewPagerActivity activity;
    final boolean alreadyOnShelf;
    final int action;
    final Object extra;
    final AlertDialog dialog;
    
    @Override
	public final void onClick(View v)
	{
		// Books already on the shelf skip both the add and the toast.
		if(!alreadyOnShelf)
		{
			PlayerCommands.addBookToShelf(activity.book.getBookKey(), activity.book.bookName);

			UiUtil.showShortToast(activity.getApplicationContext(), activity.getString(R.string.bookdetail_add_shelf_success));
			// Only action 1000 notifies listeners of the change, while 1005 closes the activity
			// below.
			if(1000 == this.action)
			{
				activity.onBookAction(activity.book, this.action, extra);
			}
		}
		
		// Dismissed in every case, before any finish.
		dialog.dismiss();
		if(1005 == this.action)
		{
			activity.finish();
		}
	}
}
