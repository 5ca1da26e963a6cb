/*
 * Handles the submit button of the page-number login dialog by collecting the typed digits from
 * EditTexts in inputLayout, then either warning about empty input or starting the login. When
 * labelText is empty, one field is read for each character of fieldTemplate and the pieces are
 * joined; otherwise a single field is read. The warning's confirm button hands control to
 * RetryPageNumberListener, which reads account and fieldTemplate back from this object.
 */
package com.quararex.cloudary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TableLayout;

import unnamed.OpenApi;

final class PageNumberSubmitListener implements DialogInterface.OnClickListener {

    PageNumberSubmitListener(PageAccountInfo account, String accountPageNumber,
            TableLayout layout, String accountPageNumberLabel) {
        this.account = account;
        this.labelText = accountPageNumber;
        this.inputLayout = layout;
        this.fieldTemplate = accountPageNumberLabel;
    }

    final PageAccountInfo account;
    final String labelText;
    final TableLayout inputLayout;
    final String fieldTemplate;

    public final void onClick(DialogInterface dialog, int which) {
        StringBuffer inputBuffer = new StringBuffer();
        // valid only when at least one field was read and none was empty
        boolean inputValid = false;
        if (TextUtils.isEmpty(labelText)) {
            for (int i = 0; i < fieldTemplate.length(); ++i) {
                // Field ids start at 10, one per character: a fieldTemplate of length 3 reads ids
                // 10, 11 and 12, and inputs "4", "7" and "1" give "471". An empty fieldTemplate
                // reads no field at all, which leaves the input invalid.
                EditText inputEditText = (EditText) inputLayout
                        .findViewById(10 + i);
                String input = inputEditText.getText().toString().trim();
                if (TextUtils.isEmpty(input)) {
                    inputValid = false;
                    break;
                } else {
                    inputBuffer.append(input);
                    inputValid = true;
                }
            }
        } else {
            EditText inputEditText = (EditText) inputLayout.findViewById(10);
            String input = inputEditText.getText().toString().trim();
            if (TextUtils.isEmpty(input)) {
                inputValid = false;
            } else {
                inputBuffer.append(input);
                inputValid = true;
            }
        }

        if (!inputValid) {
            AlertDialog.Builder builder = new AlertDialog.Builder(account);
            builder.setMessage(account.getString(R.string.oa_login_input_tip_num));
            builder.setPositiveButton(account.getString(R.string.common_confirm),
                    new RetryPageNumberListener(this));
            builder.show();
        } else {
            // A loading dialog is shown before the login call, and the page's returnedStr is sent
            // along with the joined input.
            account.showLoadingDialog(
                    account.getString(R.string.login_snda_logining), (AsyncTask) null);
            OpenApi.loginByGuid(account, account.returnedStr, inputBuffer.toString(),
                    account);
        }
    }
}
