package com.quararex.cloudary;

import android.content.DialogInterface;

/**
 * Reopens the dynamic password dialog with a null guid and the same digits string.
 */
final class RetryLoginListener
    implements android.content.DialogInterface.OnClickListener
{

    RetryLoginListener(LoginNumberDialogListener loginnumberdialoglistener)
    {
        parentListener = loginnumberdialoglistener;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        parentListener.login.showDynamicPwdDialog(null, parentListener.digits);
    }

    final LoginNumberDialogListener parentListener;
}
