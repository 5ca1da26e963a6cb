/*
 * Cancels the dialog's auth request with interruption when the free-authorization dialog is
 * dismissed.
 */
package com.quararex.cloudary;

import android.content.DialogInterface;

final class GetFreeAuthDismissListener implements DialogInterface.OnDismissListener
{
  final GetFreeAuthDialog dialog;
  final PageBookDetail detail;
  
  GetFreeAuthDismissListener(GetFreeAuthDialog dialog, PageBookDetail detail)
  {
    this.dialog = dialog;
    this.detail = detail;
  }
  
  public final void onDismiss(DialogInterface dialogInterface)
  {
    // authTask stays null until startAuthTask has run.
    if (this.dialog.authTask != null) {
      this.dialog.authTask.cancel(true);
    }
  }
}
