/*
 * Closes the free-authorization dialog from the retry view's cancel button; dismissal also cancels
 * the auth task.
 */
package com.quararex.cloudary;

import android.view.View;

final class CancelRetryClickListener implements View.OnClickListener
{
  final GetFreeAuthDialog dialog;
  
  CancelRetryClickListener(GetFreeAuthDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public final void onClick(View v)
  {
    this.dialog.dialog.dismiss();
  }
}
