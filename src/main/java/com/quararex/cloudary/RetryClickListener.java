package com.quararex.cloudary;

import android.view.View;

final class RetryClickListener implements View.OnClickListener
{
  final GetFreeAuthDialog dialog;
  
  RetryClickListener(GetFreeAuthDialog paramGetFreeAuthDialog)
  {
    this.dialog = paramGetFreeAuthDialog;
  }
  
  public final void onClick(View paramView)
  {
    // Cleared first, because onPostExecute treats any leftover error as failure.
    if (this.dialog.error != null) {
      this.dialog.error = null;
    }
    this.dialog.startAuthTask();
  }
}
