/*
 * Dialog button listener that gathers a dynamic code from the input table and either logs in with
 * it or asks again. With an empty guid, the code comes from one EditText per character of digits,
 * with ids counting up from 10. Otherwise a single EditText with id 10 holds it. A complete code
 * shows a loading dialog and calls loginByGuid with the page's challenge; an incomplete one shows
 * a tip whose confirm button reopens the code dialog.
 */
package com.quararex.cloudary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TableLayout;

import unnamed.OpenApi;

final class LoginNumberDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    LoginNumberDialogListener(PageLogin page, String loginGuid, TableLayout inputTable, String codeDigits)
    {
        login = page;
        guid = loginGuid;
        layout = inputTable;
        digits = codeDigits;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        boolean complete = false;
        StringBuffer code = new StringBuffer();
        collect:
        {
            if(TextUtils.isEmpty(guid))
            {
                // One input per digit; any empty input leaves the code incomplete
                boolean filled = false;
                for(int j = 0; j < digits.length(); j++)
                {
                    // Ids start at 10, so for digits of length 6 the inputs are 10 through 15. The
                    // first empty one leaves the labeled block with complete still false.
                    String digit = ((EditText)layout.findViewById(j + 10)).getText().toString().trim();
                    if(TextUtils.isEmpty(digit))
                        break collect;
                    code.append(digit);
                    filled = true;
                }
                // An empty digits string also leaves complete false, so the tip is shown.
                complete = filled;
            } else
            {
                String input = ((EditText)layout.findViewById(10)).getText().toString().trim();
                if(!TextUtils.isEmpty(input))
                {
                    code.append(input);
                    complete = true;
                }
            }
        }
        if(!complete)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(login);
            builder.setMessage(login.getString(R.string.oa_login_input_tip_num));
            builder.setPositiveButton(login.getString(R.string.common_confirm), new RetryLoginListener(this));
            builder.show();
        } else
        {
            login.showLoadingDialog(login.getString(R.string.login_snda_logining), (AsyncTask)null);
            OpenApi.loginByGuid(login, login.challenge, code.toString(), login);
        }
    }

    final PageLogin login;
    final String guid;
    final TableLayout layout;
    final String digits;
}
