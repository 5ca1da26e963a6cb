package com.quararex.cloudary;

import android.view.View;

final class PasswordVisibilityListener
    implements android.view.View.OnClickListener
{

    PasswordVisibilityListener(PageLogin page)
    {
        login = page;
    }

    @Override
    public final void onClick(View view)
    {
        // autoLogin here tracks whether the password is shown. Input type 129 (text class,
        // password variation) masks it; 144 (visible-password variation) shows it.
        if(login.autoLogin)
        {
            login.showPwdImage.setBackgroundResource(R.drawable.ic_privacy_normal);
            login.autoLogin = false;
            login.passwordInput.setInputType(129);
        } else
        {
            login.showPwdImage.setBackgroundResource(R.drawable.ic_privacy_selected);
            login.autoLogin = true;
            login.passwordInput.setInputType(144);
        }
    }

    final PageLogin login;
}
