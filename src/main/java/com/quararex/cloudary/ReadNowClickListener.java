package com.quararex.cloudary;

import android.view.View;

final class ReadNowClickListener implements View.OnClickListener
{
  final GetFreeAuthDialog dialog;
  
  ReadNowClickListener(GetFreeAuthDialog paramGetFreeAuthDialog)
  {
    this.dialog = paramGetFreeAuthDialog;
  }
  
  public final void onClick(View paramView)
  {
    // Does nothing until the first positive download progress, whatever the button looks like.
    if (this.dialog.progressStarted)
    {
      PageBookDetail.openReader(this.dialog.detail);
      this.dialog.dialog.dismiss();
    }
  }
}
