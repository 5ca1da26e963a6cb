/*
 * Click listener that starts password login on the login page. While a login is busy, a tap only
 * sets resumeLogin.
 */
package com.quararex.cloudary;

import android.view.View;

final class LoginClickListener
    implements android.view.View.OnClickListener
{

    LoginClickListener(PageLogin page)
    {
        login = page;
    }

    @Override
    public final void onClick(View view)
    {
        login.resumeLogin = true;
        if(!login.busy)
        {
            login.busy = true;
            login.loginWithPassword();
        }
    }

    final PageLogin login;
}
