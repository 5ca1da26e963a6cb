package com.quararex.cloudary;

import android.view.View;

final class CancelResultClickListener implements View.OnClickListener
{
  final GetFreeAuthDialog dialog;
  
  CancelResultClickListener(GetFreeAuthDialog paramGetFreeAuthDialog)
  {
    this.dialog = paramGetFreeAuthDialog;
  }
  
  public final void onClick(View paramView)
  {
    // Dismissal triggers GetFreeAuthDismissListener, which cancels the auth task.
    this.dialog.dialog.dismiss();
  }
}
