/*
 * Shows either a login form or the signed-in user's account details in one screen; checkVip()
 * picks which, and showState toggles the two layouts. Password and mobile logins go through
 * OpenApi with this activity as callback. The onResult, onError, onSuccess, onLoginResult and
 * onVerifyResult callbacks either start a MobileLoginTask, open the validate-code page (request
 * 3), or build a dynamic-password, safe-card or verification-code dialog. When the privacy clause
 * is not yet agreed, a login opens PagePrivacy and sets privacyPending, and onResume later repeats
 * the last login kind. The clause flag is stored under "authorizationt" in onStop. Account details
 * come from a GetUserInfoTask started on resume and cancelled on pause.
 */
package com.quararex.cloudary;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.cloudary.baseactivity.CommonBaseActivity;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.GiftCouponDialogs;
import com.quararex.cloudary.util.UiUtil;

import unnamed.BookListManager;
import unnamed.NicknameEditDialog;
import android.support.v4.content.LocalBroadcastManager;
import unnamed.LoginCallback;
import unnamed.MobileLoginCallback;
import unnamed.OpenApi;
import unnamed.PfxManager;
import unnamed.MobileLoginResultCallback;
import unnamed.StatPreference;
import unnamed.AccountStore;

/**
 * Implements the four OpenApi callback interfaces because every login call here passes this as its
 * callback, so each result comes back to one of the overridden methods below.
 */
public class PageAccountInfo extends CommonBaseActivity implements View.OnClickListener,
        MobileLoginResultCallback, MobileLoginCallback, LoginCallback {

    /**
     * Error strip on the details layout; it is visible when the user is not logged in or when
     * showQueryError reports a failure.
     */
    View networkErrorTips;
    private Button logoutButton;
    private Button rechargeButton;

    /**
     * Set from the "source" extra (-1 when the extras bundle lacks it, 0 when there are no extras)
     * and replaced by 103 when GiftCouponDialogs has 103 pending; only the value 103 is tested, by
     * the gift-coupon helpers.
     */
    int source;
    private View userDetailLayout;
    private View loginLayout;
    private View userMessageItem;
    private View couponItem;
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver nicknameReceiver;
    private ImageView accountIcon;
    private View interestChartItem;
    /**
     * Read from the "from" extra with 101 as default; onKeyDown only changes Back behaviour when
     * it is 100.
     */
    private int loginFrom;
    /**
     * Set false when a login starts and true on any activity result, so onResume does not replay a
     * login once a sub-activity has answered.
     */
    private boolean resultReceived;
    /**
     * App-wide preferences holding the clause flag under the key "authorizationt".
     */
    private SharedPreferences preferences;

    public PageAccountInfo() {
    }

    // Entry points used by the page's listeners and tasks.
    static void openValidateCode(PageAccountInfo info) {
        // Request code 3 is the one onActivityResult handles: with RESULT_OK and data, it starts a
        // MobileLoginTask from the returned extras.
        info.startActivityForResult(new Intent(info, PageValidateCode.class), 3);
    }

    static void openCouponList(PageAccountInfo info) {
        Intent intent = new Intent();
        intent.setClass(info, PageCouponListActivity.class);
        info.startActivity(intent);
    }

    static void showQueryResult(PageAccountInfo info, boolean success, String message) {
        // The flag is passed on unchanged: true hides the error strip, false shows it and blanks
        // both balances.
        info.showQueryError(success, message);
    }

    static void showEditNicknameDialog(PageAccountInfo info) {
        NicknameEditDialog.newInstance().show(info.getSupportFragmentManager(), "EditNickNameDialog");
    }

    static void showQueryingState(PageAccountInfo info) {
        // The error strip depends only on login state here, not on the outcome of any query.
        if (!info.isLoggedIn()) {
            info.networkErrorTips.setVisibility(View.VISIBLE);
        } else {
            info.networkErrorTips.setVisibility(View.GONE);
        }
        // An empty or null account id is shown as an empty string.
        if (!TextUtils.isEmpty(UserAccount.getAccountId())) {
            info.accountText.setText(UserAccount.getAccountId());
        } else {
            info.accountText.setText("");
        }
        // Both balance fields show the same querying text with one trailing space until a result
        // arrives.
        info.balanceText.setText(info.getString(R.string.user_info_is_querying) + " ");
        info.couponBalanceText.setText(info.getString(R.string.user_info_is_querying) + " ");
    }

    static void showGiftCouponIfNeeded(PageAccountInfo info) {
        // Runs only when source is 103, and only once per activity instance. giftCouponShown is
        // set before the dialog opens, so a second call during the dialog cannot open it again;
        // the application's giftCouponState is reset to 0 at the same time.
        if (103 == info.source && !info.giftCouponShown) {
            info.giftCouponShown = true;
            CloudaryApplication.giftCouponState = 0;
            GiftCouponDialogs.showReceiveCouponDialog(info.application, info, new AccountInfoCallbackAdapter(info));
        }
    }

    static void notifyGiftCouponIfNeeded(PageAccountInfo info) {
        // Shows the no-coupon dialog at most once, and never after the receive dialog was shown,
        // because both flags are checked.
        if (103 == info.source && !info.giftCouponNotified && !info.giftCouponShown) {
            CloudaryApplication app = info.application;
            GiftCouponDialogs.showNoCouponDialog(info);
            info.giftCouponNotified = true;
        }
    }

    static void toggleClauseAgreed(PageAccountInfo info) {
        // Keeps the icon and the flag in step; the new value reaches preferences only when onStop
        // writes it.
        if (info.clauseAgreed) {
            info.clauseCheckImage.setBackgroundResource(R.drawable.ic_privacy_normal);
            info.clauseAgreed = false;
        } else {
            info.clauseCheckImage.setBackgroundResource(R.drawable.ic_privacy_selected);
            info.clauseAgreed = true;
        }
    }

    private TextView titleText2;

    EditText accountInput;
    EditText passwordInput;
    ImageView showPwdImage;
    private Button customLoginButton;
    private Button mobileLoginButton;
    private TextView forgetPwdText;
    private TextView clauseText;
    private Toast toast;
    private String emptyAccountMessage;
    private LinearLayout showPwdLayout;
    ImageView clauseCheckImage;
    /**
     * Each login callback clears this flag at its end, and so do the failure branches of the two
     * login methods; onVerifyResult clears it only on its error branch.
     */
    boolean loggingIn;
    /**
     * Remembers which login kind ran last, so onResume can repeat the same one after the privacy
     * page.
     */
    boolean mobileLogin;
    boolean loginFlag;
    /** True while the password shows in plain text (AccountPasswordVisibilityListener). */
    boolean unusedFlag;

    PfxManager progressHelper;
    LogoutTask loginHelper;
    GetUserInfoTask queryTask;
    /**
     * Loaded from preferences in onCreate and again in onResume when a login is pending, and
     * written back in onStop.
     */
    boolean clauseAgreed;

    /**
     * Encoded form of the trimmed account text; onError reuses it together with the password field
     * when it retries a password login.
     */
    String account;
    private String password;
    private Button nicknameButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout is inflated with it.
        setTheme(R.style.CloudaryTheme);
        setContentView(R.layout.page_account_info);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                source = bundle.getInt("source", -1);
            }
        }

        // Both layouts sit in one content view; showState shows one and hides the other.
        loginLayout = findViewById(R.id.page_login_id);
        userDetailLayout = findViewById(R.id.user_detail_layout_id);
        initTitleBar();
        setTitle(getString(R.string.user_info));
        setBackMode(true);

        accountText = (TextView) findViewById(R.id.user_detail_snda_account_id);
        levelText = (TextView) findViewById(R.id.user_detail_user_level);
        levelText.setVisibility(View.INVISIBLE);
        balanceText = (TextView) findViewById(R.id.user_detail_user_balance);
        couponBalanceText = (TextView) findViewById(R.id.user_detail_user_coupon_balance);
        couponItem = findViewById(R.id.user_detail_user_coupon_item);
        networkErrorTips = findViewById(R.id.user_detail_network_error_tips);
        networkErrorText = (TextView) findViewById(R.id.user_info_get_network_error_tips);
        logoutButton = (Button) findViewById(R.id.user_detail_logout_button);
        rechargeButton = (Button) findViewById(R.id.user_detail_recharge_button);
        rechargeButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        // Must run after the text views above are looked up, since it writes into accountText,
        // levelText and the balance fields.
        updateUserInfoViews();
        couponItem.setOnClickListener(this);

        setBackMode(true);
        titleText2 = (TextView) findViewById(R.id.common_titlebar_name);
        titleText2.setText(R.string.login_login);

        // One Toast instance is kept and passed to DensityUtil.showToastWithMessage for the
        // empty-credential and network messages.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        accountInput = (EditText) findViewById(R.id.login_account);
        passwordInput = (EditText) findViewById(R.id.login_password);
        customLoginButton = (Button) findViewById(R.id.login_custom);
        mobileLoginButton = (Button) findViewById(R.id.login_mobile);
        mobileLoginButton.setTextColor(getResources().getColor(R.color.font_text_deep_grey));
        mobileLoginButton.setVisibility(View.VISIBLE);
        forgetPwdText = (TextView) findViewById(R.id.login_modify_pwd);
        loggingIn = false;
        progressHelper = new PfxManager(this);
        emptyAccountMessage = getString(R.string.login_account_pwd_empty);
        preferences = CloudaryApplication.getCloudaryPrefs();
        // Defaults to false, so on a first run the clause box is unchecked and any login goes to
        // the privacy page first.
        clauseAgreed = preferences.getBoolean("authorizationt", false);
        // Pre-fills the account field with the stored login name when there is one.
        String mobileNumber = UserAccount.getLoginName();
        if (!isEmptyText(mobileNumber)) {
            accountInput.setText(mobileNumber);
        }
        accountInput.setOnClickListener(new SelectAllPhoneListener(this));
        passwordInput.setOnClickListener(new SelectAllNameListener(this));
        String resetText = getString(R.string.login_forget_pwd);
        SpannableString spanString = new SpannableString(resetText);
        // The forgot-password resource must contain this 18-character text. If it is missing,
        // index is -1 and setSpan throws.
        int index = resetText.indexOf("www.reader.example");
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.rgb(11, 112, 164));
        // The end is index + 18, the length of the searched text. If the text starts at 10,
        // characters 10 to 27 turn blue.
        spanString.setSpan(blueSpan, index, index + 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        forgetPwdText.setText(spanString);
        forgetPwdText.setOnClickListener(new OpenWebsiteClickListener(this));
        customLoginButton.setOnClickListener(new AccountBindListener(this));

        String mobileLoginText = getString(R.string.login_mobile);
        SpannableString redSpan = new SpannableString(mobileLoginText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.rgb(232, 0, 0));
        // Colours the characters at indices 3, 4 and 5 of the mobile-login label. The string needs
        // at least 6 characters, or setSpan throws. Because the end is inclusive, text inserted at
        // index 6 would also take the colour.
        redSpan.setSpan(colorSpan, 3, 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mobileLoginButton.setText(redSpan);
        mobileLoginButton.setOnClickListener(new AccountUnbindListener(this));
        showPwdLayout = (LinearLayout) findViewById(R.id.page_login_showpwd);
        showPwdImage = (ImageView) findViewById(R.id.page_login_showpwd_image);
        showPwdLayout.setOnClickListener(new AccountPasswordVisibilityListener(this));
        clauseCheckImage = (ImageView) findViewById(R.id.page_login_select_clause);
        if (clauseAgreed) {
            clauseCheckImage.setBackgroundResource(R.drawable.ic_privacy_selected);
        } else {
            clauseCheckImage.setBackgroundResource(R.drawable.ic_privacy_normal);
        }
        clauseCheckImage.setOnClickListener(new ClauseToggleListener(this));
        clauseText = (TextView) findViewById(R.id.yuncheng_clause);
        String clauseString = getString(R.string.oa_login_read_clause);
        SpannableString clauseSpan = new SpannableString(clauseString);
        ForegroundColorSpan blueClause = new ForegroundColorSpan(Color.rgb(11, 112, 164));
        // Colours from index 4 to the end of the clause text, so that text must be at least 4
        // characters long.
        clauseSpan.setSpan(blueClause, 4, clauseString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        clauseText.setText(clauseSpan);
        clauseText.setOnClickListener(new ClauseClickListener(this));

        hideLeftLayout();

        loginFrom = getIntent().getIntExtra("from", 101);
        // State 100 shows the details layout and 101 the login form, chosen by checkVip().
        showState(checkVip() ? 100 : 101);

        // A pending 103 from GiftCouponDialogs overrides the extra. It is reset right after, so
        // the next page does not inherit it.
        if (103 == GiftCouponDialogs.getPending()) {
            source = GiftCouponDialogs.getPending();
        }
        GiftCouponDialogs.resetPending();
        interestChartItem = findViewById(R.id.user_interestchart_item);
        interestChartItem.setOnClickListener(new AccountInterestListener(this));
        userMessageItem = findViewById(R.id.user_detail_user_message);
        userMessageItem.setOnClickListener(new OpenMessageListener(this));
        nicknameButton = (Button) findViewById(R.id.editor_account_nickname);
        nicknameButton.setOnClickListener(new NetworkCheckClickListener(this));
        accountIcon = (ImageView) findViewById(R.id.user_detail_snda_account_icon);
        accountIcon.setBackgroundResource(R.drawable.ic_account_info_default_icon);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Registered on the local broadcast manager for the resume-nickname action, and
        // unregistered in onDestroy.
        nicknameReceiver = new NicknameResumeReceiver(this);
        IntentFilter resumeFilter = new IntentFilter();
        resumeFilter.addAction("com.quararex.cloudary.action.resume_nickname");
        localBroadcastManager.registerReceiver(nicknameReceiver, resumeFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops an account query while the page is hidden; onResume starts a fresh one.
        if (queryTask != null) {
            queryTask.cancel(true);
            queryTask = null;
        }
    }

    @Override
    protected void onResume() {
        int selectedState = 101;
        super.onResume();
        showState(checkVip() ? 100 : 101);
        // Replays a login only when the user is still logged out, no sub-activity result has come
        // back since the login began, and the privacy page was opened for it.
        if (!UserAccount.isLoggedIn() && !resultReceived && privacyPending) {
            // The clause flag is read again from preferences so the checkbox matches what is
            // stored now, not the value held before the privacy page opened.
            clauseAgreed = preferences.getBoolean("authorizationt", false);
            if (clauseAgreed) {
                clauseCheckImage.setBackgroundResource(R.drawable.ic_privacy_selected);
            } else {
                clauseCheckImage.setBackgroundResource(R.drawable.ic_privacy_normal);
            }
            // Repeats the same login kind as before only if the clause is now agreed and
            // loginPending is still set; getErrorMessage clears loginPending after any failure.
            if (clauseAgreed && loginPending) {
                if (mobileLogin) {
                    loginWithMobile();
                } else {
                    loginWithPassword();
                }
            }
        }
        hideProgress();
        // selectedState is always 101, so state is 100 exactly when checkVip() is true, and only
        // then is the account query started.
        int state = checkVip() ? 100 : selectedState;
        if (100 == state) {
            // Without utilReady, no query runs and the error strip shows the network error text
            // instead.
            if (CloudaryApplication.utilReady) {
                loadUserInfo();
            } else {
                showQueryError(false, getString(R.string.user_info_get_network_error_tips));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both checks guard against onDestroy running twice or before the receiver was created;
        // the field is nulled after unregistering.
        if (localBroadcastManager != null && nicknameReceiver != null) {
            localBroadcastManager.unregisterReceiver(nicknameReceiver);
            nicknameReceiver = null;
        }
        checkVip();
    }

    private void showState(int state) {
        // Any value other than 100 or 101 leaves the layouts unchanged.
        switch (state) {
            case 100:
                hideProgress();
                if (loginLayout != null) {
                    loginLayout.setVisibility(View.GONE);
                }
                if (userDetailLayout != null) {
                    userDetailLayout.setVisibility(View.VISIBLE);
                    setTitle(getString(R.string.user_info));
                }
                break;
            case 101:
                if (loginLayout != null) {
                    loginLayout.setVisibility(View.VISIBLE);
                    setTitle(getString(R.string.login_login));
                }
                if (userDetailLayout != null) {
                    userDetailLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected final void onTabChanged(int state) {
        // Always switches to the details layout, then either queries the account or shows the
        // network error when logged out.
        showState(100);
        hideProgress();
        if (isLoggedIn()) {
            loadUserInfo();
        } else {
            showQueryError(false, getString(R.string.user_info_get_network_error_tips));
        }
    }

    @Override
    protected final void onHook() {
        log("PageLoginOA", "onLogout");
        // Logging out switches back to the login form.
        showState(101);
    }

    @Override
    protected final void onHookF() {
    }

    void loadUserInfo() {
        // Keeps at most one GetUserInfoTask running by cancelling the previous one before starting
        // a new one.
        if (queryTask != null) {
            queryTask.cancel(true);
            queryTask = null;
        }
        queryTask = new GetUserInfoTask(this);
        queryTask.execute();
    }

    TextView accountText;
    TextView levelText;
    TextView balanceText;
    TextView couponBalanceText;
    private TextView networkErrorText;

    final void updateUserInfoViews() {
        accountText.setText(UserAccount.getAccountId());
        if (CloudaryApplication.utilReady) {
            String accountLevel = UserAccount.getLevelDesc();
            // A level text equal to "null" in any letter case is shown as empty.
            if (!isEmptyText(accountLevel) && accountLevel.equalsIgnoreCase("null")) {
                accountLevel = "";
            }
            levelText.setText(accountLevel);
            balanceText.setText(String.valueOf(UserAccount.getBalance()) + getString(R.string.user_balance_count));
            // A coupon amount of zero or below is shown as "0" followed by the unit text.
            if (UserAccount.getCouponAmount() > 0) {
                couponBalanceText.setText(String.valueOf(UserAccount.getCouponAmount()) + getString(R.string.txt_dianquan));
            } else {
                couponBalanceText.setText("0" + getString(R.string.txt_dianquan));
            }
        } else {
            // When the utilities are not ready, the level is hidden and every value field is
            // blanked.
            levelText.setVisibility(View.INVISIBLE);
            levelText.setText("");
            balanceText.setText("");
            couponBalanceText.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // The coupon item opens the same coupon list page as openCouponList.
        switch (view.getId()) {
            case R.id.user_detail_recharge_button:
                intent = new Intent(this, PageRechargeChoose.class);
                startActivity(intent);
                break;
            case R.id.user_detail_logout_button:
                // Logout needs confirmation. The positive button hands control to
                // ClearCacheConfirmListener and the negative one to CancelDialogListener.
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setTitle(getString(R.string.user_info_logout));
                dialog.setMessage(getString(R.string.user_confirm_logout_message));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.common_confirm),
                        new ClearCacheConfirmListener(this));
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.common_cancel),
                        new CancelDialogListener(this));
                dialog.show();
                break;
            case R.id.user_detail_user_coupon_item:
                intent = new Intent();
                intent.setClass(this, PageCouponListActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void showQueryError(boolean showError, String errorMessage) {
        // A true flag only hides the strip and leaves the balances alone. A false flag shows the
        // strip, clears both balances and falls back to the generic failure text when the message
        // is empty.
        if (showError) {
            networkErrorTips.setVisibility(View.GONE);
        } else {
            networkErrorTips.setVisibility(View.VISIBLE);
            balanceText.setText("");
            couponBalanceText.setText("");
            if (!TextUtils.isEmpty(errorMessage)) {
                networkErrorText.setText(errorMessage);
            } else {
                networkErrorText.setText(getString(R.string.user_info_get_failed));
            }
        }
    }

    /**
     * privacyPending and loginPending decide whether onResume replays a login; getErrorMessage
     * clears both on any failure.
     */
    boolean privacyPending = false;
    boolean loginPending = false;
    boolean giftCouponShown = false;
    boolean giftCouponNotified = false;
    /**
     * Bundled asset pages passed to PagePrivacy; the second one is used only when readingMode is
     * 2.
     */
    private final String licensingUrl = "file:///android_asset/licensing.html";
    private final String licensingFtUrl = "file:///android_asset/licensing_ft.html";

    final void startPrivacyPage() {
        // Marks the login as paused rather than running, and sets privacyPending so the next
        // onResume can continue it.
        loggingIn = false;
        privacyPending = true;
        Intent privacyIntent = new Intent(this, PagePrivacy.class);
        if (CloudaryApplication.readingMode == 2) {
            privacyIntent.putExtra("intent_extra_webview_url", licensingFtUrl);
        } else {
            privacyIntent.putExtra("intent_extra_webview_url", licensingUrl);
        }
        startActivity(privacyIntent);
    }

    final void loginWithPassword() {
        // Clearing resultReceived lets onResume replay this login after the privacy page.
        resultReceived = false;
        mobileLogin = false;
        // Values are trimmed and then encoded, and the emptiness test below runs on the encoded
        // values.
        account = DensityUtil.encodeCredential(accountInput.getText().toString().trim());
        password = DensityUtil.encodeCredential(passwordInput.getText().toString().trim());
        // Checks run in this order: credentials present, clause agreed, network available. The
        // first failing check decides which message or page the user sees.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            if (!clauseAgreed) {
                startPrivacyPage();
            } else if (!DensityUtil.isNetworkAvailable()) {
                loggingIn = false;
                loginPending = false;
                UiUtil.showToast(PageAccountInfo.this,
                        getString(R.string.network_connection_error), 0);
            } else {
                showLoadingDialog(getString(R.string.login_snda_logining), null);
                OpenApi.loginByUserId(this, account, password, this);
                // Called only after the login request is sent, with the password field.
                bindEditText(passwordInput);
            }
        } else {
            DensityUtil.showToastWithMessage(this, toast, emptyAccountMessage);
            loginPending = false;
            loggingIn = false;
        }
    }

    final void loginWithMobile() {
        // Mobile login needs no typed credentials, so only the clause and network are checked.
        resultReceived = false;
        mobileLogin = true;
        if (!clauseAgreed) {
            startPrivacyPage();
        } else {
            if (!DensityUtil.isNetworkAvailable()) {
                loggingIn = false;
                loginPending = false;
                DensityUtil.showToastWithMessage(PageAccountInfo.this, toast,
                        getString(R.string.network_connection_error));
            } else {
                showLoadingDialog(getString(R.string.login_mobile_ing), null);
                // The login mode is stored as "1" before the mobile attempt starts.
                AccountStore.setLoginMode(this, "1");
                OpenApi.tryMobileLogin(this, this);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A running MobileLoginTask is cancelled only when the activity is finishing, not when it
        // is merely stopped.
        if (isFinishing() && loginTask != null
                && loginTask.getStatus() != AsyncTask.Status.FINISHED) {
            loginTask.cancel(true);
            loginTask = null;
        }
        // commit writes synchronously, so the clause flag is stored on every stop, including when
        // PagePrivacy opens on top.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("authorizationt", clauseAgreed);
        editor.commit();
    }

    private MobileLoginTask loginTask;

    @Override
    public final void onResult(int resultCode, String message, String account,
            String password) {
        // On this code the SDK is initialised again and the mobile login repeated, each time the
        // code arrives.
        if (resultCode == -10801099) {
            dismissLoadingDialog();
            OpenApi.initSdk(PageAccountInfo.this);
            showLoadingDialog(getString(R.string.login_mobile_ing), null);
            OpenApi.tryMobileLogin(PageAccountInfo.this, this);
        } else if (resultCode != -10801101 && resultCode != -10801004) {
            // Success needs code 0 and a non-empty password. Any running task is cancelled first,
            // and an empty account becomes "guest", so ("", "xyz") starts a task for "guest" with
            // source "fast".
            if (resultCode == 0 && password != null && password.length() != 0) {
                if (loginTask != null && loginTask.getStatus() != AsyncTask.Status.FINISHED) {
                    loginTask.cancel(true);
                }
                loginTask = new MobileLoginTask(this, this, password,
                        TextUtils.isEmpty(account) ? "guest" : account);
                loginTask.setSource("fast");
                loginTask.execute();
            } else {
                dismissLoadingDialog();
                Toast.makeText(PageAccountInfo.this,
                        getErrorMessage(resultCode, message), Toast.LENGTH_SHORT).show();
                OpenApi.loginFeedBack(PageAccountInfo.this, false, -1, null);
            }
        } else {
            dismissLoadingDialog();
            Intent validateIntent = new Intent(this, PageValidateCode.class);
            startActivityForResult(validateIntent, 3);
        }
        // Cleared on every branch, the retry included.
        loggingIn = false;
    }

    @Override
    public final void onError(int resultCode, String message, String password) {
        // Retries the password login with the account and password fields stored by
        // loginWithPassword; this.password means the field, because the parameter shadows it.
        if (resultCode == -10801099) {
            dismissLoadingDialog();
            OpenApi.initSdk(PageAccountInfo.this);
            showLoadingDialog(getString(R.string.login_snda_logining), null);
            OpenApi.loginByUserId(this, account, this.password, this);
        } else if (resultCode == 0 && password != null && password.length() != 0) {
            if (loginTask != null && loginTask.getStatus() != AsyncTask.Status.FINISHED) {
                loginTask.cancel(true);
            }
            // Unlike onResult, the account is re-read and encoded from the input field, not taken
            // from the callback, and the task is tagged "pwd".
            loginTask = new MobileLoginTask(this, this, password,
                    DensityUtil.encodeCredential(accountInput.getText().toString().trim()));
            loginTask.setSource("pwd");
            loginTask.execute();
        } else {
            dismissLoadingDialog();
            Toast.makeText(PageAccountInfo.this,
                    getErrorMessage(resultCode, message), Toast.LENGTH_SHORT).show();
            OpenApi.loginFeedBack(PageAccountInfo.this, false, -1, null);
        }
        loggingIn = false;
    }

    @Override
    public final void onSuccess(int resultCode, String message, String returned, String[] positions) {
        // The returned string is kept in returnedStr before any branch runs, so later steps can
        // read it.
        returnedStr = returned;
        switch (resultCode) {
            default:
                dismissLoadingDialog();
                Toast.makeText(PageAccountInfo.this, getErrorMessage(resultCode, message), Toast.LENGTH_SHORT)
                        .show();
                OpenApi.loginFeedBack(PageAccountInfo.this, false, -1, null);
                break;
            // This code opens the safe-card dialog for the given positions, with no values filled
            // in.
            case -10801030:
                dismissLoadingDialog();
                showSafeCardDialog(positions, null);
                break;
        }
        loggingIn = false;
    }

    String returnedStr;

    @Override
    public final void onLoginResult(int resultCode, String message, String returned,
            String challenge) {
        returnedStr = returned;
        switch (resultCode) {
            default:
                dismissLoadingDialog();
                Toast.makeText(this, getErrorMessage(resultCode, message), Toast.LENGTH_SHORT)
                        .show();
                OpenApi.loginFeedBack(PageAccountInfo.this, false, -1, null);
                break;
            // This code passes the challenge as the text challenge, giving one label and one digit
            // input.
            case -10801020:
                dismissLoadingDialog();
                showDynamicPasswordDialog(challenge, null);
                break;
            // This code passes it as the digit string, giving a grid with one input per character.
            case -10801010:
                dismissLoadingDialog();
                showDynamicPasswordDialog(null, challenge);
                break;
        }
        loggingIn = false;
    }

    @Override
    public final void onVerifyResult(int resultCode, String message, String returned,
            String url) {
        returnedStr = returned;
        switch (resultCode) {
            // Builds a verification dialog: a WebView loading the given url above a text field.
            // The field goes to RenameConfirmListener for the positive button, and the dialog
            // cannot be cancelled by Back.
            case -10801032:
                dismissLoadingDialog();
                TableLayout layout = new TableLayout(PageAccountInfo.this);
                layout.setStretchAllColumns(true);
                layout.setPadding(10, 0, 10, 0);
                TableRow row = new TableRow(PageAccountInfo.this);
                row.setGravity(Gravity.CENTER_HORIZONTAL);
                WebView webView = new WebView(PageAccountInfo.this);
                webView.loadUrl(url);
                row.addView(webView);
                layout.addView(row, new TableLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                row = new TableRow(PageAccountInfo.this);
                row.setGravity(Gravity.CENTER_HORIZONTAL);
                EditText verifyCode = new EditText(this);
                row.addView(verifyCode);
                layout.addView(row, new TableLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        PageAccountInfo.this);
                builder.setTitle("验证码");
                builder.setView(layout);
                RenameConfirmListener positiveListener = new RenameConfirmListener(this,
                        verifyCode);
                builder.setPositiveButton("确定", positiveListener);
                CancelAccountListener negativeListener = new CancelAccountListener(this);
                builder.setNegativeButton("取消", negativeListener);
                builder.setCancelable(false);
                builder.show();
                break;
            default:
                dismissLoadingDialog();
                Toast.makeText(PageAccountInfo.this, getErrorMessage(resultCode, message), Toast.LENGTH_SHORT)
                        .show();
                OpenApi.loginFeedBack(PageAccountInfo.this, false, -1, null);
                // Only this error branch clears loggingIn; the dialog branch leaves it set.
                loggingIn = false;
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Set before the result code is checked, so a cancelled sub-activity also stops onResume
        // from replaying the login.
        resultReceived = true;
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 3: {
                if (data != null) {
                    Bundle resultData = data.getExtras();
                    // The id comes from the "uuid" extra and the password from "sessionId"; an
                    // empty id becomes "guest", as in onResult.
                    String token = resultData.getString("uuid");
                    String passwd = resultData.getString("sessionId");
                    if (loginTask != null && loginTask.getStatus() != AsyncTask.Status.FINISHED) {
                        loginTask.cancel(true);
                    }
                    loginTask = new MobileLoginTask(this, this, passwd, TextUtils.isEmpty(token) ? "guest" : token);
                    loginTask.setSource("fast");
                    loginTask.execute();
                    break;
                }
                // Request 3 without data returns here without calling super; the branch with data
                // breaks and reaches super below.
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private String getErrorMessage(int resultCode, String message) {
        // Each failure is recorded with the "fail" and "default" tags, the code, and a
        // "code=...,message=..." detail string.
        String details = "code=" + resultCode + ",message=" + message;
        String resultReason = String.valueOf(resultCode);
        StatPreference.getInstance();
        StatPreference.recordResultDetail("fail", "default", details, resultReason);
        // Clearing both flags means a failed login is not replayed by the next onResume.
        privacyPending = false;
        loginPending = false;
        // These two codes, and any message containing the matched host text, are replaced by the
        // check-your-settings network message; any other message is returned as given.
        switch (resultCode) {
            case -10801304:
            case -10801002:
                message = getString(R.string.network_connection_error_please_check_settings);
                break;
        }
        if (message.indexOf("woa.auth.example") != -1) {
            message = getString(R.string.network_connection_error_please_check_settings);
        }
        return message;
    }

    public final void showDynamicPasswordDialog(String challenge, String challengeDigits) {
        // Nothing is shown when both arguments are empty. When both are set, the text-challenge
        // layout wins.
        if (!TextUtils.isEmpty(challengeDigits) || !TextUtils.isEmpty(challenge)) {
            TableLayout layout = new TableLayout(PageAccountInfo.this);
            layout.setStretchAllColumns(true);
            layout.setPadding(10, 0, 10, 0);
            TableRow row;
            if (!TextUtils.isEmpty(challenge)) {
                TextView label = new TextView(PageAccountInfo.this);
                if (!BookListManager.getInstance(application).isS1Mode()) {
                    label.setTextColor(Color.WHITE);
                }
                label.setText(getString(R.string.oa_login_input_challage) + challenge);
                layout.addView(label);
                label = new TextView(PageAccountInfo.this);
                if (!BookListManager.getInstance(application).isS1Mode()) {
                    label.setTextColor(Color.WHITE);
                }
                label.setText(getString(R.string.oa_login_input_dynamic_pwd));
                layout.addView(label);
                EditText pwdInput = new EditText(PageAccountInfo.this);
                // Only digits can be typed. Id 0xA (10) lets PageNumberSubmitListener find this
                // field inside layout.
                pwdInput.setKeyListener(new DigitsKeyListener());
                pwdInput.setId(0xA);
                layout.addView(pwdInput);
            } else {
                TableLayout grid = new TableLayout(PageAccountInfo.this);
                grid.setStretchAllColumns(true);
                grid.setShrinkAllColumns(true);
                if (TextUtils.isEmpty(challengeDigits)) {
                    return;
                }
                int rowIndex = 0;
                // Builds exactly two rows: row 0 holds one label per character and row 1 one
                // single-digit input per character, with id index + 10. For "4821" the labels read
                // 4, 8, 2, 1 and the inputs get ids 10 to 13.
                while (true) {
                    if (rowIndex >= 2) {
                        // Once both rows exist, the grid and a confirm hint are added, then the
                        // loop ends.
                        layout.addView(grid);
                        TextView confirmLabel = new TextView(PageAccountInfo.this);
                        if (!BookListManager.getInstance(application).isS1Mode()) {
                            confirmLabel.setTextColor(Color.WHITE);
                        }
                        confirmLabel.setText(getString(R.string.oa_login_input_dynamic_pwd_confirm));
                        layout.addView(confirmLabel);
                        break;
                    }
                    row = new TableRow(PageAccountInfo.this);
                    row.setGravity(Gravity.CENTER_HORIZONTAL);
                    char[] chars = challengeDigits.toCharArray();
                    int i = 0;
                    while (i < chars.length) {
                        if (rowIndex == 0) {
                            TextView charLabel = new TextView(PageAccountInfo.this);
                            if (!BookListManager.getInstance(application).isS1Mode()) {
                                charLabel.setTextColor(Color.WHITE);
                            }
                            charLabel.setText(String.valueOf(chars[i]));
                            charLabel.setGravity(Gravity.CENTER_HORIZONTAL);
                            row.addView(charLabel);
                        } else {
                            EditText charInput = new EditText(PageAccountInfo.this);
                            charInput.setId(i + 10);
                            charInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
                            charInput.setKeyListener(new DigitsKeyListener());
                            charInput.setGravity(Gravity.CENTER_HORIZONTAL);
                            row.addView(charInput);
                        }
                        i++;
                    }
                    grid.addView(row, new TableLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    rowIndex++;
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(PageAccountInfo.this);
            builder.setTitle(getString(R.string.oa_login_dynamic_secret_treasure));
            builder.setView(layout);
            // The listener gets both arguments and the layout, so it can read the inputs back by
            // the ids set above; the dialog cannot be cancelled by Back.
            PageNumberSubmitListener confirmListener = new PageNumberSubmitListener(this, challenge, layout, challengeDigits);
            builder.setPositiveButton(getString(R.string.common_confirm), confirmListener);
            builder.setNegativeButton(getString(R.string.common_cancel), new CancelLoginListener(this));
            builder.setCancelable(false);
            builder.show();
        }
    }

    public final void showSafeCardDialog(String[] positions, String[] values) {
        // A null positions array shows nothing.
        if (positions != null) {
            TableLayout layout;
            String joined = "";
            int index = 0;
            while (index < positions.length) {
                joined = joined + "," + positions[index];
                index++;
            }
            layout = new TableLayout(PageAccountInfo.this);
            layout.setStretchAllColumns(true);
            layout.setPadding(10, 0, 10, 0);
            int i = 0;
            // Two rows, as in the digit grid: labels with the position texts, then inputs with ids
            // j + 10, each limited to two digits. For three positions the inputs get ids 10, 11
            // and 12.
            while (i < 2) {
                TableRow row = new TableRow(PageAccountInfo.this);
                row.setGravity(Gravity.CENTER_HORIZONTAL);
                int j = 0;
                while (j < positions.length) {
                    if (i == 0) {
                        TextView label = new TextView(PageAccountInfo.this);
                        if (!BookListManager.getInstance(application).isS1Mode()) {
                            label.setTextColor(Color.WHITE);
                        }
                        label.setText(positions[j]);
                        label.setGravity(Gravity.CENTER_HORIZONTAL);
                        row.addView(label);
                    } else {
                        EditText input = new EditText(PageAccountInfo.this);
                        input.setId(j + 10);
                        // A value is filled in only when values has an entry at j and that entry
                        // is non-empty.
                        if (values != null && values.length > j && !TextUtils.isEmpty(values[j])) {
                            input.getText().append(values[j]);
                        }
                        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
                        input.setKeyListener(new DigitsKeyListener());
                        input.setGravity(Gravity.CENTER_HORIZONTAL);
                        row.addView(input);
                    }
                    j++;
                }
                layout.addView(row, new TableLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                i++;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(PageAccountInfo.this);
            builder.setTitle(getString(R.string.oa_login_input_safe_card_num));
            builder.setView(layout);
            // ThreeFieldSubmitListener reads the inputs back through layout and the positions; the
            // negative button goes to CancelMessageListener.
            ThreeFieldSubmitListener confirmListener = new ThreeFieldSubmitListener(this, layout, positions);
            builder.setPositiveButton(getString(R.string.common_confirm), confirmListener);
            builder.setNegativeButton(getString(R.string.common_cancel), new CancelMessageListener(this));
            builder.setCancelable(false);
            builder.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When opened with "from" set to 100, Back opens tab 0 with 104 and consumes the key
        // instead of closing the page.
        if (keyCode == KeyEvent.KEYCODE_BACK && 100 == loginFrom) {
            openTab(PageAccountInfo.this, 0, 104);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
