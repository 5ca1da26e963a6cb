/*
 * Stand-in for the bundled login SDK's one-tap (uplink SMS) login service (outside SDK; the
 * login server and the SMS gateway are not rebuilt). No account of the stand-in sign-in is bound
 * to a SIM or a mobile number, so every one-tap step answers that it cannot log in.
 */
package unnamed;

import android.content.Context;

public final class LoginService {

    /** The text of the SMS that carries the identifier. */
    public static String buildSmsContent(Context context, String uuid, boolean retry) {
        return SdkConfig.appName + ":" + uuid;
    }

    public static StatusInfo queryLoginStatus(Context context, String uuid, String a, String b, boolean c) {
        return new StatusInfo(-10801016, OpenApi.getErrorMessage(-10801016));
    }

    public static StatusInfo fetchSessionId(Context context, String uuid, String extra, boolean c) {
        return new StatusInfo(-10801029, OpenApi.getErrorMessage(-10801029));
    }

    public static StatusInfo createSession(Context context) {
        return new StatusInfo(-10801029, OpenApi.getErrorMessage(-10801029));
    }

    public static StatusInfo loginWithAccount(Context context, String accountId, String credential) {
        return new StatusInfo(-10801007, OpenApi.getErrorMessage(-10801007));
    }
}
