/*
 * Stand-in for the bundled login SDK's code check (outside SDK; the login server is not
 * rebuilt). It accepts only the code SendMobileCodeTask sent, and only for a number the book
 * service holds for an account of its data file (device.validateoatoken on "mobile:<number>"):
 * then it answers 0 with the sign-in token the service minted as the session id; any other code
 * or number is refused with -10801103 (log in with the passport first).
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

public final class VerifyMobileCodeTask extends AsyncTask<String, Void, Integer> {
    private final MobileLoginCallback callback;
    private final Context context;
    private final String code;
    private final String uuid;
    private String sessionId;

    public VerifyMobileCodeTask(Context context, String code, String uuid, MobileLoginCallback callback) {
        this.callback = callback;
        this.context = context;
        this.code = code;
        this.uuid = uuid;
    }

    @Override
    protected final Integer doInBackground(String... params) {
        if (code != null && code.equals(SdkStorage.getValue(context, "smscode"))) {
            sessionId = SdkHttpClient.signIn("mobile:" + SdkStorage.getPhoneNumber(context));
        }
        return Integer.valueOf(sessionId != null ? 0 : -10801103);
    }

    @Override
    protected final void onPostExecute(Integer result) {
        callback.onResult(result.intValue(), OpenApi.getErrorMessage(result.intValue()), uuid, sessionId);
    }
}
