/*
 * Dialog button listener that reads three inputs with ids 10, 11 and 12 from the table and logs in
 * with them. When all three trimmed values are non-empty, it shows a loading dialog and calls
 * loginByGuidAndPasswords with the page's challenge. If any is empty, it shows a tip whose confirm
 * button reopens the three-field dialog with the values just entered.
 */
package com.quararex.cloudary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TableLayout;

import unnamed.OpenApi;

final class ThreeFieldLoginListener
    implements android.content.DialogInterface.OnClickListener
{

    ThreeFieldLoginListener(PageLogin page, TableLayout inputTable, String values[])
    {
        login = page;
        layout = inputTable;
        inputs = values;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        EditText firstEdit = (EditText)layout.findViewById(10);
        EditText secondEdit = (EditText)layout.findViewById(11);
        EditText thirdEdit = (EditText)layout.findViewById(12);
        String first = firstEdit.getText().toString().trim();
        String second = secondEdit.getText().toString().trim();
        String third = thirdEdit.getText().toString().trim();
        String values[] = {
            first, second, third
        };
        if(TextUtils.isEmpty(first) || TextUtils.isEmpty(second) || TextUtils.isEmpty(third))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(login);
            builder.setMessage(login.getString(R.string.oa_login_input_tip_num));
            builder.setPositiveButton(login.getString(R.string.common_confirm), new ThreeFieldRetryListener(this, values));
            builder.show();
        } else
        {
            login.showLoadingDialog(login.getString(R.string.login_snda_logining), (AsyncTask)null);
            OpenApi.loginByGuidAndPasswords(login, login.challenge, values, login);
        }
    }

    final PageLogin login;
    final TableLayout layout;
    /**
     * The values this dialog was built with, handed back to showSafeCardDialog on retry together
     * with the newly entered values.
     */
    final String inputs[];
}
