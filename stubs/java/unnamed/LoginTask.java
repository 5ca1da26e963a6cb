/*
 * Stand-in for the bundled login SDK's passport login task (outside SDK): runs the
 * PtLoginService login off the main thread and hands its result to the caller's LoginCallback:
 * success as onError(0, message, session id), a safe-card challenge as onSuccess, an e-key
 * challenge as onLoginResult, a check code as onVerifyResult, any other failure as onError.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

public final class LoginTask extends AsyncTask<String, Void, LoginResult> {
    private final LoginCallback callback;
    private final PtLoginService loginService;

    public LoginTask(Context context, LoginCallback callback, boolean eCardLogin, boolean eKeyLogin,
            PtLoginService loginService) {
        this.callback = callback;
        this.loginService = loginService;
    }

    @Override
    protected final LoginResult doInBackground(String... params) {
        return loginService.login();
    }

    @Override
    protected final void onPostExecute(LoginResult r) {
        if (r == null) {
            r = new LoginResult(-10801002);
        }
        switch (r.code) {
            case 0:
                callback.onError(0, r.message, r.sessionId);
                break;
            case -10801030:
                callback.onSuccess(r.code, r.message, r.guid, r.ecardPos);
                break;
            case -10801010:
                callback.onLoginResult(r.code, r.message, r.guid, r.randomNum);
                break;
            case -10801020:
                callback.onLoginResult(r.code, r.message, r.guid, r.challenge);
                break;
            case -10801040:
                callback.onVerifyResult(r.code, r.message, r.guid, r.checkCodeUrl);
                break;
            default:
                callback.onError(r.code, r.message, r.guid);
                break;
        }
    }
}
