/*
 * Click listener that calls the login page's openPrivacy.
 */
package com.quararex.cloudary;

import android.view.View;

final class LoginRefreshListener
    implements android.view.View.OnClickListener
{

    LoginRefreshListener(PageLogin page)
    {
        login = page;
    }

    @Override
    public final void onClick(View view)
    {
        login.openPrivacy();
    }

    final PageLogin login;
}
