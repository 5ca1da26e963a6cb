/*
 * On click, submits the typed validation code together with the page's uuid through
 * commitValidateCode. An empty code field shows a prompt toast and submits nothing.
 */
package com.quararex.cloudary;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

final class ValidateCodeSubmitListener implements View.OnClickListener {
    final PageValidateCode page;

    @Override
    public final void onClick(View v) {
        String code = page.codeEdit.getEditableText().toString();
        if (!TextUtils.isEmpty(code)) {
            PageValidateCode.commitValidateCode(page, code, page.uuid);
            return;
        }
        Toast.makeText(page, R.string.validatecode_input_validatecode, Toast.LENGTH_SHORT).show();
    }

    ValidateCodeSubmitListener(final PageValidateCode page) {
        this.page = page;
    }
}
