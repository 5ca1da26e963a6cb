/*
 * Dialog click listener bound to an account page; its click handler performs no action and leaves
 * the page untouched.
 */
package com.quararex.cloudary;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener
{
  final PageAccountInfo owner;
  
  CancelDialogListener(final PageAccountInfo page)
  {
    owner = page;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which)
  {
  }
}
