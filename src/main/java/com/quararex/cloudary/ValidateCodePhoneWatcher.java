package com.quararex.cloudary;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the phone field and sets the get-code button's enabled state on each edit. The two
 * earlier callbacks are empty.
 */
final class ValidateCodePhoneWatcher implements TextWatcher {
    final PageValidateCode page;

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * The check reads the page's state through the static hasPhoneInput and does not use the
     * Editable passed in.
     */
    @Override
    public final void afterTextChanged(Editable s) {
        // This runs after every edit, so getCodeButton stays enabled only while hasPhoneInput
        // holds.
        if (PageValidateCode.hasPhoneInput(page)) {
            page.getCodeButton.setEnabled(true);
        } else {
            page.getCodeButton.setEnabled(false);
        }
    }

    ValidateCodePhoneWatcher(final PageValidateCode page) {
        this.page = page;
    }
}
