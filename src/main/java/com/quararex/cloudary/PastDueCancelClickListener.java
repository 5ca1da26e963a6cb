package com.quararex.cloudary;

import android.view.View;

final class PastDueCancelClickListener implements View.OnClickListener
{
  final GetFreeAuthDialog dialog;
  
  PastDueCancelClickListener(GetFreeAuthDialog paramGetFreeAuthDialog)
  {
    this.dialog = paramGetFreeAuthDialog;
  }
  
  public final void onClick(View paramView)
  {
    // Dismissal triggers GetFreeAuthDismissListener, which cancels the auth task.
    this.dialog.dialog.dismiss();
  }
}
