/*
 * Dialog button listener that reopens the login page's dynamic code dialog with a null guid and
 * the parent listener's digits, so the retry asks for one input per digit.
 */
package com.quararex.cloudary;

import android.content.DialogInterface;

final class RetryLoginListener
    implements android.content.DialogInterface.OnClickListener
{

    RetryLoginListener(LoginNumberDialogListener listener)
    {
        parentListener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        parentListener.login.showDynamicPwdDialog(null, parentListener.digits);
    }

    final LoginNumberDialogListener parentListener;
}
