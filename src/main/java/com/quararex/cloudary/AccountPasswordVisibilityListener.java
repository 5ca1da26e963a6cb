package com.quararex.cloudary;

import android.text.InputType;
import android.view.View;

final class AccountPasswordVisibilityListener implements View.OnClickListener {
    final PageAccountInfo info;

    @Override
    public final void onClick(View view) {
        // When unusedFlag is true the password is visible. Each click flips the icon, the flag and
        // the input type together.
        if (info.unusedFlag) {
            info.showPwdImage.setBackgroundResource(R.drawable.ic_privacy_normal);
            info.unusedFlag = false;
            // The masked type needs TYPE_CLASS_TEXT plus the password variation. The visible
            // variation is set on its own.
            info.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            info.showPwdImage.setBackgroundResource(R.drawable.ic_privacy_selected);
            info.unusedFlag = true;
            info.passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
    }

    AccountPasswordVisibilityListener(final PageAccountInfo accountInfo) {
        this.info = accountInfo;
    }
}
