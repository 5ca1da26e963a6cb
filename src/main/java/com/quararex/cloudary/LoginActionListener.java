package com.quararex.cloudary;

import android.view.View;

final class LoginActionListener
    implements android.view.View.OnClickListener
{

    LoginActionListener(PageLogin pagelogin)
    {
        login = pagelogin;
    }

    @Override
    public final void onClick(View view)
    {
        // Delegates the click to the page's static login action handler.
        PageLogin.handleLoginAction(login);
    }

    final PageLogin login;
}
