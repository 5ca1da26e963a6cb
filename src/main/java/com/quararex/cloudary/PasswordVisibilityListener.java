/*
 * Click listener that toggles whether the login page's password is shown. It swaps showPwdImage
 * between the normal and selected drawables and the input type between masked and visible.
 */
package com.quararex.cloudary;

import android.text.InputType;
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
        // autoLogin here tracks whether the password is shown. The password variation masks it;
        // the visible-password variation shows it.
        if(login.autoLogin)
        {
            login.showPwdImage.setBackgroundResource(R.drawable.ic_privacy_normal);
            login.autoLogin = false;
            login.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else
        {
            login.showPwdImage.setBackgroundResource(R.drawable.ic_privacy_selected);
            login.autoLogin = true;
            // Only the visible-password variation flag is set here, with no text class bit, unlike
            // the masked branch.
            login.passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
    }

    final PageLogin login;
}
