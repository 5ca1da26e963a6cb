package com.quararex.cloudary;

import android.content.DialogInterface;

/**
 * Cancels rather than dismisses the dialog, so any cancel listener on it runs.
 */
final class AccountCancelDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    AccountCancelDialogListener(PageLogin pagelogin)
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
