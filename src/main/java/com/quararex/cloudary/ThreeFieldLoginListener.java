package com.quararex.cloudary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TableLayout;

import unnamed.OpenApi;

/**
 * Reads three entries from the inputs with view ids 10, 11 and 12 and logs in with them.
 */
final class ThreeFieldLoginListener
    implements android.content.DialogInterface.OnClickListener
{

    ThreeFieldLoginListener(PageLogin pagelogin, TableLayout tablelayout, String as[])
    {
        login = pagelogin;
        layout = tablelayout;
        inputs = as;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        EditText edittext = (EditText)layout.findViewById(10);
        EditText edittext1 = (EditText)layout.findViewById(11);
        EditText edittext2 = (EditText)layout.findViewById(12);
        String s = edittext.getText().toString().trim();
        String s1 = edittext1.getText().toString().trim();
        String s2 = edittext2.getText().toString().trim();
        // The values keep entry order. When one is empty they are passed on to the retry listener.
        String as[] = {
            s, s1, s2
        };
        // All three entries must be non-empty after trimming. Otherwise a tip appears, and its
        // confirm button reopens the dialog.
        if(TextUtils.isEmpty(s) || TextUtils.isEmpty(s1) || TextUtils.isEmpty(s2))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(login);
            builder.setMessage(login.getString(R.string.oa_login_input_tip_num));
            builder.setPositiveButton(login.getString(R.string.common_confirm), new ThreeFieldRetryListener(this, as));
            builder.show();
        } else
        {
            login.showLoadingDialog(login.getString(R.string.login_snda_logining), (AsyncTask)null);
            OpenApi.loginByGuidAndPasswords(login, login.challenge, as, login);
        }
    }

    final PageLogin login;
    final TableLayout layout;
    final String inputs[];
}
