/*
 * Callbacks for login outcomes: failure, success with a token array, a raw login result, and a
 * verification result with mobile and verify-phone strings.
 */
package unnamed;

public abstract interface LoginCallback {
    public abstract void onError(int resultCode, String guid, String msg);

    public abstract void onSuccess(int resultCode, String guid, String msg, String token[]);

    public abstract void onLoginResult(int resultCode, String guid, String msg, String retStr);

    public abstract void onVerifyResult(int resultCode, String guid, String mobile, String verifyPhone);
}
