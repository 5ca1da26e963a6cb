/*
 * Stand-in for the bundled login SDK's code check (outside SDK; the login server is not
 * rebuilt). No account of the stand-in sign-in is bound to a mobile number, so the check refuses
 * every code: -10801103 (log in with the passport first).
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

public final class VerifyMobileCodeTask extends AsyncTask<String, Void, Integer> {
    private final MobileLoginCallback callback;
    private final String uuid;

    public VerifyMobileCodeTask(Context context, String code, String uuid, MobileLoginCallback callback) {
        this.callback = callback;
        this.uuid = uuid;
    }

    @Override
    protected final Integer doInBackground(String... params) {
        return Integer.valueOf(-10801103);
    }

    @Override
    protected final void onPostExecute(Integer code) {
        callback.onResult(code.intValue(), OpenApi.getErrorMessage(code.intValue()), uuid, null);
    }
}
