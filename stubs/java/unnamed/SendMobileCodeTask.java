/*
 * Stand-in for the bundled login SDK's "text me a code" request (outside SDK; the login server
 * and SMS gateway are not rebuilt): keeps the number, makes a six-digit code (kept under
 * "smscode" of the SDK's storage, where the text message would arrive) and the request
 * identifier, and answers -10801102 (enter the code) with it.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.security.SecureRandom;

public final class SendMobileCodeTask extends AsyncTask<String, Void, String> {
    private final MobileLoginCallback callback;
    private final Context context;
    private final String mobile;

    public SendMobileCodeTask(MobileLoginCallback callback, Context context, String mobile) {
        this.callback = callback;
        this.context = context;
        this.mobile = mobile;
    }

    @Override
    protected final String doInBackground(String... params) {
        SdkStorage.savePhoneNumber(context, mobile);
        SdkStorage.saveValue(context, "smscode", String.format("%06d", new SecureRandom().nextInt(1000000)), true);
        String uuid = ContextIdGenerator.generate();
        SdkStorage.saveUuid(context, uuid);
        return uuid;
    }

    @Override
    protected final void onPostExecute(String uuid) {
        callback.onResult(-10801102, OpenApi.getErrorMessage(-10801102), uuid, null);
    }
}
