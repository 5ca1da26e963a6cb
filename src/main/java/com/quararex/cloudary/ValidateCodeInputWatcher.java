package com.quararex.cloudary;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the validation-code field and sets the commit button's enabled state on each edit. The
 * two earlier callbacks are empty.
 */
final class ValidateCodeInputWatcher implements TextWatcher {
    final PageValidateCode page;

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * The check reads the page's state through the static hasCodeInput and does not use the
     * Editable passed in.
     */
    @Override
    public final void afterTextChanged(Editable s) {
        // This runs after every edit, so commitButton stays enabled only while hasCodeInput holds.
        if (PageValidateCode.hasCodeInput(page)) {
            page.commitButton.setEnabled(true);
        } else {
            page.commitButton.setEnabled(false);
        }
    }

    ValidateCodeInputWatcher(final PageValidateCode page) {
        this.page = page;
    }
}
