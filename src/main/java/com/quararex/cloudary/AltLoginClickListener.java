/*
 * Click listener that starts mobile login on the login page. The page's busy flag stops repeated
 * taps from starting a second login; such a tap only sets resumeLogin.
 */
package com.quararex.cloudary;

import android.view.View;

final class AltLoginClickListener
    implements android.view.View.OnClickListener
{

    AltLoginClickListener(PageLogin page)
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
            login.loginWithMobile();
        }
    }

    final PageLogin login;
}
