package com.quararex.cloudary;

import android.content.DialogInterface;

/**
 * Stops the auth request when the dialog closes, so its result never reaches a closed dialog.
 */
final class GetFreeAuthDismissListener implements DialogInterface.OnDismissListener
{
  final GetFreeAuthDialog dialog;
  final PageBookDetail detail;
  
  GetFreeAuthDismissListener(GetFreeAuthDialog paramGetFreeAuthDialog, PageBookDetail paramPageBookDetail)
  {
    this.dialog = paramGetFreeAuthDialog;
    this.detail = paramPageBookDetail;
  }
  
  public final void onDismiss(DialogInterface paramDialogInterface)
  {
    // authTask stays null until startAuthTask has run.
    if (this.dialog.authTask != null) {
      this.dialog.authTask.cancel(true);
    }
  }
}
