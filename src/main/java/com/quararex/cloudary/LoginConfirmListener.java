package com.quararex.cloudary;

import android.content.DialogInterface;
import android.widget.EditText;

import unnamed.OpenApi;

final class LoginConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    LoginConfirmListener(PageLogin pagelogin, EditText edittext)
    {
        login = pagelogin;
        text = edittext;
    }

    /**
     * Sends the code untrimmed, exactly as typed, with the page's current challenge.
     */
    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        OpenApi.loginByGuidAndCode(login, login.challenge, text.getText().toString(), login);
    }

    final PageLogin login;
    final EditText text;
}
