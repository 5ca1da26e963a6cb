/*
 * On a dialog click, sends the page's returnedStr and the entered text, read as is, to
 * OpenApi.loginByGuidAndCode, passing the page as the first and last argument.
 */
package com.quararex.cloudary;

import android.content.DialogInterface;
import android.widget.EditText;

import unnamed.OpenApi;

final class RenameConfirmListener implements DialogInterface.OnClickListener {

    RenameConfirmListener(PageAccountInfo account, EditText editText) {
        this.account = account;
        this.input = editText;
    }

    private final PageAccountInfo account;
    private final EditText input;

    public final void onClick(DialogInterface dialog, int which) {
        OpenApi.loginByGuidAndCode(account, account.returnedStr,
                input.getText().toString(), account);
    }
}
