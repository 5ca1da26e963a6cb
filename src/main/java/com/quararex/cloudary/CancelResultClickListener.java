/*
 * Closes the free-authorization dialog from the success view's cancel button; dismissal also
 * cancels the auth task.
 */
package com.quararex.cloudary;

import android.view.View;

final class CancelResultClickListener implements View.OnClickListener
{
  final GetFreeAuthDialog dialog;
  
  CancelResultClickListener(GetFreeAuthDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public final void onClick(View v)
  {
    this.dialog.dialog.dismiss();
  }
}
