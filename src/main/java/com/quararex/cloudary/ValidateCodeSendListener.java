/*
 * On click, sends a validation code to the typed phone number, prefixed by the selected country's
 * area code and a hyphen. An empty field shows a prompt toast instead.
 */
package com.quararex.cloudary;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

final class ValidateCodeSendListener implements View.OnClickListener {
    final PageValidateCode page;

    @Override
    public final void onClick(View v) {
        String phoneInput = page.phoneEdit.getEditableText().toString();
        if (!TextUtils.isEmpty(phoneInput)) {
            // Example: area code 44 and input 123 give 44-123.
            String phoneWithRegion = page.selectedCountry.getAreaCode() + "-" + phoneInput;
            PageValidateCode.sendValidateCode(page, phoneWithRegion);
            return;
        }
        Toast.makeText(page, R.string.validatecode_input_phone, Toast.LENGTH_SHORT).show();
    }

    ValidateCodeSendListener(final PageValidateCode page) {
        this.page = page;
    }
}
