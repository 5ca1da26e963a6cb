package com.quararex.cloudary;

import android.content.DialogInterface;

/**
 * Reopens the safe card dialog with the original inputs and the values entered so far.
 */
final class ThreeFieldRetryListener
    implements android.content.DialogInterface.OnClickListener
{

    ThreeFieldRetryListener(ThreeFieldLoginListener threefieldloginlistener, String as[])
    {
        parent = threefieldloginlistener;
        values = as;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        parent.login.showSafeCardDialog(parent.inputs, values);
    }

    final ThreeFieldLoginListener parent;
    final String values[];
}
