/*
 * Runs in the background after the host reports a login outcome. It first settles and clears the
 * shared ExpLoginState flags. Then it uses the captured login state and error code to tell
 * AccountStore which kind of login failed, and removes the current account for one code. Finally
 * it decrypts the login info, which may carry an account guid, splits it into token, mobile and
 * timestamp, and stores an SdkService for that mobile.
 */
package unnamed;


import com.quararex.cloudary.util.Logger;
import android.content.Context;
import android.os.AsyncTask;

public final class LoginFeedBackTask extends AsyncTask<String, Integer, String> {
    private String loginInfo;
    private boolean success;
    private int errorCode;
    private Context context;
    /**
     * The LoginStatus.state value at submission; it selects which failure handler runs.
     */
    private int loginState;

    public LoginFeedBackTask(Context context, boolean success, int errorCode, String loginInfo, int loginState) {
        this.loginInfo = loginInfo;
        this.success = success;
        this.errorCode = errorCode;
        this.context = context;
        this.loginState = loginState;
    }

    private String doLoginFeedBack() {
        // On any nonzero code, a debug-mode run is marked started and a strong login is marked
        // ready; both flags are then reset whatever the outcome.
        if (errorCode != 0) {
            if (ExpLoginState.isDebugMode()) {
                ExpLoginState.markStarted();
            }
            if (ExpLoginState.isDoingStrong()) {
                ExpLoginState.markReady();
            }
        }
        ExpLoginState.setDebugMode(false);
        ExpLoginState.startStrongLogin(false, null, null);
        // States 40 and 401 report an error only for codes accepted by isSpecialCode. State 15
        // does the same when a cached session exists, and otherwise treats it as a mobile login
        // failure.
        if ((loginState == 40) || (loginState == 401)) {
            if (errorCode != 0) {
                if (LoginStatus.isSpecialCode(errorCode)) {
                    AccountStore.onLoginError(context);
                }
            }
        } else if (loginState == 15) {
            if (errorCode != 0) {
                if (LoginStatus.hasCachedSession(context)) {
                    if (LoginStatus.isSpecialCode(errorCode)) {
                        AccountStore.onLoginError(context);
                    }
                } else {
                    AccountStore.onMobileLoginError(context);
                }

            }
        } else if (loginState == 33) {
            if (errorCode != 0) {
                AccountStore.onMobileLoginError(context);
            }
        } else if ((loginState == 43) && (errorCode != 0)) {
            AccountStore.onVerifyLoginError(context);
        }
        // This code drops the current account by its guid, so it is no longer found as current.
        if (errorCode == -10256103) {
            AccountInfo currentAccount = AccountStore.getCurrentAccount(context);
            if (currentAccount != null) {
                AccountStore.removeAccount(context, currentAccount.getGuid());
            }
        }
        // Null or blank info skips decoding; the method returns null in every case.
        if ((loginInfo != null) && (!"".equals(loginInfo.trim()))) {
            try {
                String info = loginInfo;
                String guid = null;
                AccountInfo account = null;
                // The login info may carry the account guid after a "|" separator
                if (info.indexOf("|") > 0) {
                    // Example: "abc|g1" gives guid "g1" and ciphertext "abc"; "abc|" gives an
                    // empty guid, so the device-based key is used. A guid with no stored account
                    // discards the info.
                    guid = info.substring(info.indexOf("|") + 1);
                    boolean hasGuid = (guid != null) && (!"".equals(guid.trim()));
                    if (hasGuid) {
                        account = AccountStore.findAccountByGuid(context, guid);
                        if (account == null) {
                            Logger.warn("LoginFeedBackTask", "not found guid " + guid);
                            info = null;
                        } else {
                            info = info.substring(0, info.indexOf("|"));
                            info = DesSdkUtil.decryptForAccount(info, account, context);
                        }
                    } else {
                        info = info.substring(0, info.indexOf("|"));
                        info = DesSdkUtil.decryptForAccount(info, account, context);
                    }
                } else {
                    // A "|" at index 0 also lands here, because indexOf must be above 0; the whole
                    // string, separator included, is then decrypted with the device-based key.
                    info = DesSdkUtil.decryptForAccount(info, account, context);
                }

                boolean isBlank = (info == null) || ("".equals(info.trim()));

                if (!isBlank) {
                    // Needs at least three "|"-separated fields; fewer throws
                    // ArrayIndexOutOfBoundsException, which the catch logs. Example: "t1|s42|900"
                    // gives token t1, mobile s42 and time 900.
                    String[] parts = info.split("\\|");
                    String token = parts[0];
                    String mobile = parts[1];
                    String timestamp = parts[2];
                    Logger.debug("LoginFeedBackTask", "mobile " + mobile + " tokentimestamp " + timestamp);

                    SdkService service;
                    // A mobile starting with "s" builds a type-3 service and does not save the
                    // mobile; otherwise it builds type 2 and saves the mobile. A timestamp that
                    // does not parse becomes 0.
                    if (mobile.startsWith("s")) {
                        long tokenTime = AccountStore.parseLong(timestamp, 0L);
                        service = new SdkService(mobile, token, tokenTime, 3);
                    } else {
                        long tokenTime = AccountStore.parseLong(timestamp, 0L);
                        service = new SdkService(mobile, token, tokenTime, 2);
                        AccountStore.saveMobile(context, mobile);
                    }
                    AccountStore.saveService(context, mobile, service);
                }

            } catch (Exception e) {
                Logger.error("LoginFeedBackTask", "LoginFeedBackTask error", e);
            }
        }
        return null;
    }

    @Override
    protected final String doInBackground(String[] params) {
        // The AsyncTask params are ignored; all input comes from the constructor.
        return doLoginFeedBack();
    }
}
