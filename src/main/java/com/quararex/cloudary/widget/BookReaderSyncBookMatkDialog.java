/*
 * Dialog subclass with one protected constructor and no behaviour of its own.
 */
package com.quararex.cloudary.widget;

import android.app.Dialog;

public class BookReaderSyncBookMatkDialog extends Dialog
{

	protected BookReaderSyncBookMatkDialog()
	{
		super(null);
	}

}
