/*
 * Click listener that selects the whole password input, so the next keystroke replaces it.
 */
package com.quararex.cloudary;

import android.view.View;

final class PasswordSelectAllListener
    implements android.view.View.OnClickListener
{

    PasswordSelectAllListener(PageLogin page)
    {
        login = page;
    }

    @Override
    public final void onClick(View view)
    {
        login.passwordInput.selectAll();
    }

    final PageLogin login;
}
