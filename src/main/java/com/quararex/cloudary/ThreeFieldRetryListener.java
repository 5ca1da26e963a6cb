/*
 * Dialog button listener that reopens the login page's safe card dialog, passing the parent
 * listener's inputs and the values the user entered.
 */
package com.quararex.cloudary;

import android.content.DialogInterface;

final class ThreeFieldRetryListener
    implements android.content.DialogInterface.OnClickListener
{

    ThreeFieldRetryListener(ThreeFieldLoginListener listener, String enteredValues[])
    {
        parent = listener;
        values = enteredValues;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        parent.login.showSafeCardDialog(parent.inputs, values);
    }

    final ThreeFieldLoginListener parent;
    final String values[];
}
