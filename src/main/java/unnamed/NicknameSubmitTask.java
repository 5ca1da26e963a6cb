/*
 * submit runs in doInBackground: it builds the request list with RequestFactory.updateNickname and
 * asks ApiClient for a parsed ItemResult, turning any exception into a null result. onPostExecute,
 * on the UI thread, handles the outcome. Success stores the nickname in UserAccount and broadcasts
 * it, a failure shows the server's message or a fallback string, and a null result shows the
 * fallback.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.UiUtil;

import java.util.ArrayList;

/**
 * Sends one nickname change off the UI thread and calls dialog.dismiss() at the end of every outcome.
 */
final class NicknameSubmitTask extends AsyncTask
{

    /**
     * Holds the exception caught in submit.
     */
    private Exception error;
    
    private String nickname = "";
    
    /**
     * The dialog that started this task; used for toasts and closed at the end.
     */
    final NicknameEditDialog dialog;

    public NicknameSubmitTask(NicknameEditDialog dialog, String nickname)
    {
        super();
        this.dialog = dialog;
        this.nickname = nickname;
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    protected final Object doInBackground( Object params[] )
    {
        // Arguments passed to execute are ignored; the nickname comes from the constructor.
        return submit();
    }

    @Override
    protected final void onPostExecute( Object result )
    {
        ItemResult itemResult = (ItemResult)result;
        super.onPostExecute(itemResult);
        // Null means submit caught an exception or the client returned no result.
        if(itemResult != null)
        {
            // On success the nickname is stored and broadcast with the NICKNAME extra even when
            // dialog.isAdded() is false; only the toasts depend on it.
            if(itemResult.isSuccessful())
            {
                if (dialog.isAdded())
                {
                    UiUtil.showShortToast(dialog.getActivity(), dialog.getString(R.string.editor_account_has_done));
                }
                UserAccount.setNickname(nickname);
                // Receivers of this action get the new name in the NICKNAME extra.
                final Intent intent = new Intent("com.quararex.cloudary.action.resume_nickname");
                intent.putExtra("NICKNAME", nickname);
                DensityUtil.sendBroadcast(intent);
            } else 
            {
                String msg = itemResult.getMessage();
                // An empty server message falls back to the R.string.comment text, the same text
                // shown for a null result.
                if(TextUtils.isEmpty(msg)) {
                	if (dialog.isAdded())
                        Toast.makeText(dialog.getActivity(), dialog.getString(R.string.comment), Toast.LENGTH_SHORT).show();
                } else {
                	if (dialog.isAdded())
                        Toast.makeText(dialog.getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
        	if (dialog.isAdded())
                Toast.makeText(dialog.getActivity(), dialog.getString(R.string.comment), Toast.LENGTH_SHORT).show();
        }
        // Reached on every path, so the dialog closes after success and failure alike; its own
        // override skips the close once it is detached.
        dialog.dismiss();
    }

    private ItemResult submit()
    {
        ItemResult comRes = null;
        ArrayList requests = RequestFactory.updateNickname(nickname);
        try
        {
        	comRes = ApiClient.getInstance().requestParsedResult(requests);
        } catch(Exception e) {
            error = e;
            e.printStackTrace();
        }
        return comRes;
    }
}
