/*
 * Opens the reader from the success view and closes the dialog, but only after download progress
 * has started; clicks before that do nothing.
 */
package com.quararex.cloudary;

import android.view.View;

final class ReadNowClickListener implements View.OnClickListener
{
  final GetFreeAuthDialog dialog;
  
  ReadNowClickListener(GetFreeAuthDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public final void onClick(View v)
  {
    if (this.dialog.progressStarted)
    {
      PageBookDetail.openReader(this.dialog.detail);
      this.dialog.dialog.dismiss();
    }
  }
}
