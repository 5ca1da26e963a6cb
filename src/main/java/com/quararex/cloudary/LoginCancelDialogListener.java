package com.quararex.cloudary;

import android.content.DialogInterface;

/**
 * Cancels the dialog on click, so any cancel listener on it runs.
 */
final class LoginCancelDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    LoginCancelDialogListener(PageLogin pagelogin)
    {
        login = pagelogin;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }

    final PageLogin login;
}
