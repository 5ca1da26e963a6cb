/*
 * Handles the submit button of the three-field password dialog by reading the fields with ids 10,
 * 11 and 12 from inputLayout and trimming them. It then either warns about an empty field or logs
 * in with all three values. The warning's confirm button gets a RetryThreeFieldListener holding
 * the typed values, and that listener reopens the dialog through account.
 */
package com.quararex.cloudary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TableLayout;

import unnamed.OpenApi;

final class ThreeFieldSubmitListener implements DialogInterface.OnClickListener {

    ThreeFieldSubmitListener(PageAccountInfo account, TableLayout inputLayout,
            String[] accountPageNumber) {
        this.account = account;
        this.inputLayout = inputLayout;
        this.inputValues = accountPageNumber;
    }

    final PageAccountInfo account;
    final TableLayout inputLayout;
    final String[] inputValues;

    public final void onClick(DialogInterface dialog, int i) {
        EditText etStaticPassword1 = (EditText) inputLayout.findViewById(10);
        EditText etStaticPassword2 = (EditText) inputLayout.findViewById(11);
        EditText etStaticPassword3 = (EditText) inputLayout.findViewById(12);

        String passwd1 = etStaticPassword1.getText().toString().trim();
        String passwd2 = etStaticPassword2.getText().toString().trim();
        String passwd3 = etStaticPassword3.getText().toString().trim();
        // The array is built before the check so the same three values reach either the retry
        // listener or the login call.
        String[] returnedStrs = new String[] {
                passwd1, passwd2, passwd3
        };

        // Any single empty field blocks the login; for example, "12", "" and "9" show the warning.
        if (TextUtils.isEmpty(passwd1) || TextUtils.isEmpty(passwd2)
                || TextUtils.isEmpty(passwd3)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(account);
            builder.setMessage(account.getString(R.string.oa_login_input_tip_num));
            builder.setPositiveButton(account.getString(R.string.common_confirm),
                    new RetryThreeFieldListener(this, returnedStrs));
            builder.show();
        } else {
            account.showLoadingDialog(
                    account.getString(R.string.login_snda_logining), (AsyncTask) null);
            OpenApi.loginByGuidAndPasswords(account, account.returnedStr,
                    returnedStrs, account);
        }
    }
}
