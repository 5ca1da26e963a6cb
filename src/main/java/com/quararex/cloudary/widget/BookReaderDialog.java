/*
 * ProgressDialog built only through create(), which sets the owner activity, installs a
 * VolumeKeyListener and ignores touches outside it.
 */
package com.quararex.cloudary.widget;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 进度条对话框
 * 
 * 
 */
public class BookReaderDialog extends android.app.ProgressDialog
{
	private BookReaderDialog(Activity context)
	{
		super(context);
	}



	public static BookReaderDialog create(Activity context)
	{
		BookReaderDialog customProgressDialog = new BookReaderDialog(context);

		customProgressDialog.setOwnerActivity(context);
		customProgressDialog.setOnKeyListener(new VolumeKeyListener());
		customProgressDialog.setCanceledOnTouchOutside(false);
		return customProgressDialog;
	}

	/**
	 * Replaces the key listener on the given dialog with a BackKeyListener that holds this dialog,
	 * the runnable and the activity; a dialog keeps one key listener, so the VolumeKeyListener
	 * from create stops applying.
	 */
	public final void bindKeyListener(Activity context,BookReaderDialog customProgressDialog, Runnable runnable){
		customProgressDialog.setOnKeyListener(new BackKeyListener(this, customProgressDialog, runnable, context));
	}
	
	/**
	 * Does nothing when the dialog is null.
	 */
	public static void showWithMessage(BookReaderDialog customProgressDialog, String message)
	{
		if(customProgressDialog !=null)
		{
			customProgressDialog.setMessage(message);
			customProgressDialog.show();
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();


	}
}
