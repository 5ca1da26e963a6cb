/*
 * Starts a new auth request from the retry view, first clearing the stored error, because
 * AuthCheckTask shows the retry view again while it is set.
 */
package com.quararex.cloudary;

import android.view.View;

final class RetryClickListener implements View.OnClickListener
{
  final GetFreeAuthDialog dialog;
  
  RetryClickListener(GetFreeAuthDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public final void onClick(View v)
  {
    if (this.dialog.error != null) {
      this.dialog.error = null;
    }
    this.dialog.startAuthTask();
  }
}
