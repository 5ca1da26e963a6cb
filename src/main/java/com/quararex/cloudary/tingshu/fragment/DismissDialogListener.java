/*
 * Click listener that closes the AlertDialog it was built with; onClick uses only the dialog, not
 * the stored fragment.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.app.AlertDialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener
{

	final ChapterListFragment fragment;
	final AlertDialog dialog;

	DismissDialogListener(ChapterListFragment chapterListFragment,
			AlertDialog alertDialog)
	{
		super();
		fragment = chapterListFragment;
		dialog = alertDialog;
	}

	@Override
	public void onClick(View view)
	{
		dialog.dismiss();
	}
}
