/*
 * Click listener that selects all the text in the login page's account input, so the next
 * keystroke replaces it.
 */
package com.quararex.cloudary;

import android.view.View;

final class AccountSelectAllListener
    implements android.view.View.OnClickListener
{

    AccountSelectAllListener(PageLogin page)
    {
        login = page;
    }

    @Override
    public final void onClick(View view)
    {
        login.accountInput.selectAll();
    }

    final PageLogin login;
}
