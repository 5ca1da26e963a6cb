package com.quararex.cloudary;

import android.text.Editable;
import android.text.TextWatcher;

final class ValidateCodePhoneWatcher implements TextWatcher {
    final PageValidateCode page;

    @Override
    public final void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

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
