/*
 * Dialog button listener that cancels the dialog whose button was pressed, keeping a reference to
 * the login page that built it.
 */
package com.quararex.cloudary;

import android.content.DialogInterface;

final class LoginDialogCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    LoginDialogCancelListener(PageLogin page)
    {
        login = page;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }

    final PageLogin login;
}
