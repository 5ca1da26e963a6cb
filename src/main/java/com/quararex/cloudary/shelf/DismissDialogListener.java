/*
 * Closes the dialog on any button press, ignoring which button was chosen.
 */
package com.quararex.cloudary.shelf;

import android.content.DialogInterface;

final class DismissDialogListener
  implements DialogInterface.OnClickListener
{
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
