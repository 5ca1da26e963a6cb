/*
 * Static entry points for the SDK. initSdk pauses and resets the shared LoginStatus, then starts
 * initialisation and a startup report. Each login method sends an AutoTestSender event, and if the
 * callback is non-null it wraps the callback, requires the paused state and hands the work to a
 * LoginTask or a thread. loginFeedBack is the host's report of the outcome: for most states it
 * sends a timing report and runs LoginFeedBackTask.
 */
package unnamed;


import com.quararex.cloudary.util.Logger;
import android.content.Context;
import android.provider.Settings;

import java.util.Date;

public final class OpenApi {
    public static String getErrorMessage(int erroCode) {
        // An unknown code gives "" rather than null.
        return SdkConfig.messages.containsKey(Integer.valueOf(erroCode)) ? (String) SdkConfig.messages.get(Integer.valueOf(erroCode)) : "";
    }

    public static void initSdk(Context context) {
        // Sets the paused state that every login method and loginFeedBack check. Without initSdk,
        // logins fail with -10801099 and feedback is ignored.
        LoginStatus.pause();//暂停
        LoginStatus.resetTime();
        AppInfo.init(context);
        new InitTask(context).execute(new String[0]);

        ReportRecord record = new ReportRecord(context, 10, "0", 0L, 0, 0L, 1);
        new StatReporter2(context, true).execute(new ReportRecord[]{record});
    }

    public static void loginFeedBack(Context context, boolean success, int resultCode, String token) {
        // Feedback is dropped unless LoginStatus is paused.
        if (!LoginStatus.isPaused()) {
            return;
        }
        Logger.info("OpenAPI", "loginFeedBack " + success + " " + resultCode);
        AutoTestSender.sendEvent(
                AutoTestSender.currentOp, AutoTestSender.loginFeedBackOp, new String[]{"ctx", AutoTestSender.loginOkKey, AutoTestSender.resultCodeKey, AutoTestSender.tokenKey}, new Object[]{context, Boolean.valueOf(success), Integer.valueOf(resultCode), token});
        // States 10, 21, 70, 80 and 90 produce no report and no feedback task. Any other state
        // reports the time elapsed since startTime and passes the token to LoginFeedBackTask as
        // the login info it decrypts.
        switch (LoginStatus.state) {
            case 10:
            case 21:
            case 70:
            case 80:
            case 90:
                break;
            default:
                // Elapsed milliseconds; for example, a start at 1000 and now at 4500 gives 3500.
                long elapsed = new Date().getTime() - LoginStatus.startTime.getTime();
                ReportRecord record = new ReportRecord(context, LoginStatus.state, "199", LoginStatus.startTime.getTime(), resultCode, elapsed, token);
                new StatReporter2(context, true).execute(new ReportRecord[]{record});

                new LoginFeedBackTask(context, success, resultCode, token, LoginStatus.state).execute(new String[0]);

                return;
        }
    }


    public static void tryMobileLogin(MobileLoginCallback callback, Context context) {
        AutoTestSender.sendEvent(AutoTestSender.fastLoginOp, AutoTestSender.initOp, new String[]{"callBack", "needUI", "tryMobileLoginTimes", "tryCustomMobileLogin", "showCountryList", "ctx", "attributes"}, new Object[]{callback, Boolean.valueOf(false), Integer.valueOf(1), Boolean.valueOf(true), Boolean.valueOf(false), context, null});
        // A null callback makes the call a no-op after the test event.
        if (callback != null) {
            MobileCallbackWrapper mobileCallbackWrapper = new MobileCallbackWrapper(callback);
            if (!LoginStatus.isPaused()) {
                mobileCallbackWrapper.onResult(-10801099, getErrorMessage(-10801099), null, null);
            } else {
                String networkType = NetworkUtil.getNetworkType(context);

                // A null or blank network type counts as offline. Airplane mode gives -10801309,
                // otherwise -10801303, and the error goes straight to the callback without
                // starting a login.
                boolean noNetwork = (networkType == null) || ("".equals(networkType.trim()));
                if (noNetwork) {
                    boolean airplaneMode = Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0) != 0;
                    if (airplaneMode) {
                        mobileCallbackWrapper.onResult(-10801309, getErrorMessage(-10801309), null, null);
                    } else {
                        mobileCallbackWrapper.onResult(-10801303, getErrorMessage(-10801303), null, null);
                    }
                } else {

                    // Resetting the time here makes the later feedback report count elapsed time
                    // from this call.
                    LoginStatus.resetTime();

                    // State 15 is the value LoginFeedBackTask later uses to route a failure from
                    // this login.
                    LoginStatus.state = 15;

                    // Runs on a plain thread, not an AsyncTask, with the wrapped callback.
                    new Thread(new LaunchTask(context, mobileCallbackWrapper)).start();
                }
            }
        }
    }

    public static void loginByUserId(LoginCallback callback, String userId, String password, Context context) {
        AutoTestSender.sendEvent(AutoTestSender.pwdLoginOp, AutoTestSender.initOp, new String[]{"callBack", "ctx", "attributes", "userId", "password", "autologin", "needUI"}, new Object[]{callback, context, null, userId, password, Boolean.valueOf(true), Boolean.valueOf(false)});

        if (callback != null) {
            LoginCallback loggingListener = new LoggingListener(callback);
            if (!LoginStatus.isPaused()) {
                loggingListener.onError(-10801099, getErrorMessage(-10801099), null);
            } else {
                LoginStatus.resetTime();
                // State 50 is not one of the states loginFeedBack skips, so feedback for this
                // login is reported and processed.
                LoginStatus.state = 50;
                AccountStore.prepareLogin(context);
                PtLoginService loginService = new PtLoginService(userId, password, context);
                new LoginTask(context, loggingListener, false, false, loginService).execute(new String[0]);
            }
        }
    }

    public static void loginByGuidAndPasswords(LoginCallback callback, String guid, String[] passwords, Context context) {
        AutoTestSender.sendEvent(AutoTestSender.eCardLoginOp, AutoTestSender.initOp, new String[]{"callBack", "ctx", "guid", "password", "autologin", "needUI"}, new Object[]{callback, context, guid, StringUtil.arrayToString(passwords), Boolean.valueOf(true), Boolean.valueOf(false)});
        if (callback != null) {

            LoginCallback loggingListener = new LoggingListener(callback);
            if (!LoginStatus.isPaused()) {
                loggingListener.onError(-10801099, getErrorMessage(-10801099), null);
            } else {
                // Unlike loginByUserId, the guid-based logins do not reset the time or set
                // LoginStatus.state, so later feedback uses whatever state was left. Here the
                // LoginTask flags are true, false; loginByGuid and loginByGuidAndCode pass false,
                // true.
                new LoginTask(context, loggingListener, true, false, new PtLoginService(guid, passwords, context, "")).execute(new String[0]);
            }
        }
    }

    public static void loginByGuid(LoginCallback callback, String guid, String password, Context context) {
        AutoTestSender.sendEvent(AutoTestSender.eKeyLoginOp, AutoTestSender.initOp, new String[]{"callBack", "ctx", "guid", "password", "autologin", "needUI"}, new Object[]{callback, context, guid, password, Boolean.valueOf(true), Boolean.valueOf(false)});
        if (callback != null) {

            LoginCallback loggingListener = new LoggingListener(callback);
            if (!LoginStatus.isPaused()) {
                loggingListener.onError(-10801099, getErrorMessage(-10801099), null);
            } else {
                new LoginTask(context, loggingListener, false, true, new PtLoginService(guid, password, context, "")).execute(new String[0]);
            }
        }
    }

    public static void loginByGuidAndCode(LoginCallback callback, String guid, String code, Context context) {
        AutoTestSender.sendEvent(AutoTestSender.ptVerifyCodeLoginOp, AutoTestSender.initOp, new String[]{"callBack", "ctx", "guid", "code", "autologin", "needUI"}, new Object[]{callback, context, guid, code, Boolean.valueOf(true), Boolean.valueOf(false)});

        if (callback != null) {
            LoginCallback loggingListener = new LoggingListener(callback);
            if (!LoginStatus.isPaused()) {
                loggingListener.onError(-10801099, getErrorMessage(-10801099), null);
            } else {
                // The extra (byte) 0 argument selects a separate PtLoginService constructor
                // overload for the code.
                new LoginTask(context, loggingListener, false, true, new PtLoginService(guid, code, context, "", (byte) 0)).execute(new String[0]);
            }
        }
    }
}
