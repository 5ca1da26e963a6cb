/*
 * Dialog button listener that sends the code typed in its EditText, with the page's challenge, to
 * OpenApi.loginByGuidAndCode, passing the login page as both the first and the last argument.
 */
package com.quararex.cloudary;

import android.content.DialogInterface;
import android.widget.EditText;

import unnamed.OpenApi;

final class LoginConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    LoginConfirmListener(PageLogin page, EditText codeEdit)
    {
        login = page;
        text = codeEdit;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        OpenApi.loginByGuidAndCode(login, login.challenge, text.getText().toString(), login);
    }

    final PageLogin login;
    final EditText text;
}
