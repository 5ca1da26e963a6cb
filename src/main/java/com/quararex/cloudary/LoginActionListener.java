/*
 * Click listener that flips the login page's privacy acceptance state through a static helper on
 * the page.
 */
package com.quararex.cloudary;

import android.view.View;

final class LoginActionListener
    implements android.view.View.OnClickListener
{

    LoginActionListener(PageLogin page)
    {
        login = page;
    }

    @Override
    public final void onClick(View view)
    {
        // The clause image toggles the privacy acceptance.
        PageLogin.togglePrivacyAccepted(login);
    }

    final PageLogin login;
}
