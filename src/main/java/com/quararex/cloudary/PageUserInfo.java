/*
 * Shows the signed-in account's id, nickname, level, balance and coupon balance, all read from the
 * static UserAccount. onCreate fills the views once from what is already stored and, when logged
 * in, starts a UserInfoTask. A UserInfoReceiver for the "getuserinforeceiver" action is registered
 * in onResume and unregistered in onPause. At most one task and one progress dialog are held at a
 * time: starting either one replaces the previous one, and onPause cancels the running task.
 * Logout is confirmed through a two-button dialog, and recharge is handed to RechargeHelper.
 */
package com.quararex.cloudary;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quararex.cloudary.baseactivity.CommonBaseActivity;

import java.math.BigDecimal;

import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.util.RechargeHelper;

public class PageUserInfo extends CommonBaseActivity implements
        View.OnClickListener {
    static final String TAG = PageUserInfo.class.getSimpleName();
    private TextView accountIdView;
    private TextView nicknameView;
    private TextView levelView;
    private TextView balanceView;
    private TextView couponBalanceView;
    private Button logoutButton;
    private Button rechargeButton;
    UserInfoTask userInfoLoader;
    UserInfoTask userInfoTask;
    ProgressDialog progressDialog;
    private BroadcastReceiver userInfoReceiver;

    void showProgressDialog(String message) {
        // Any dialog still showing is dismissed first, so repeated calls leave a single spinner on
        // screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(message);
        // The back key cannot cancel the dialog; key presses go to ProgressKeyListener instead,
        // and hideProgressDialog is the way to close it.
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(new ProgressKeyListener(this));
        progressDialog.show();
    }

    final void loadUserInfo() {
        // A running task is cancelled, with interruption allowed, before the new one starts, so
        // userInfoTask always refers to the latest request.
        if (userInfoTask != null) {
            userInfoTask.cancel(true);
            userInfoTask = null;
        }
        userInfoTask = new UserInfoTask(this);
        userInfoTask.execute();
    }

    final void showUserInfo() {
        // Without a current sdid the method returns before touching any view, leaving every field
        // as laid out.
        if (UserAccount.getCurrentSdid() == null) {
            return;
        }

        accountIdView.setText(UserAccount.getAccountId());

        if (isLoggedIn()) {
            checkVip();
            nicknameView.setText(UserAccount.getNickname());
            String level = UserAccount.getLevelDesc();
            // A level text equal to "null" in any letter case is shown as empty; text that
            // isEmptyText accepts is passed to setText unchanged.
            if (!isEmptyText(level)) {
                if (level.equalsIgnoreCase("null")) {
                    level = "";
                }
            }
            levelView.setText(level);
            balanceView.setText(String.valueOf(UserAccount.getBalance())
                    + getString(R.string.user_balance_count));
            // The stored amount is converted from cents to yuan through BigDecimal, built from
            // Double.toString so that the decimal text is divided rather than the binary double.
            // For example, 1234 gives 1234.0 / 100 = 12.34 at scale 2, rounded half up, and 5
            // gives 0.05. Because the result goes back to a double, 1230 displays as 12.3.
            if (UserAccount.getCouponAmount() > 0) {
                // coupon balance is stored in cents
                double viewValue = UserAccount.getCouponAmount();
                BigDecimal bigValue = new BigDecimal(Double.toString(viewValue));
                BigDecimal smallValue = new BigDecimal(Double.toString(100));
                double v = bigValue.divide(smallValue, 2, BigDecimal.ROUND_HALF_UP)
                        .doubleValue();
                couponBalanceView.setText(String.valueOf(v)
                        + getString(R.string.recharge_rmb));
            } else {
                couponBalanceView.setText(
                        String.valueOf(0) + getString(R.string.recharge_rmb));
            }
        } else {
            // When not logged in, the network error message goes to saveValue and the four detail
            // fields are cleared; the account id set above stays.
            saveValue(getString(R.string.network_connection_error_please_check_settings));
            nicknameView.setText("");
            levelView.setText("");
            balanceView.setText("");
            couponBalanceView.setText("");
        }
    }

    public final void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.user_detail_logout_button: {
            AlertDialog logoutDialog = new AlertDialog.Builder(this).create();
            logoutDialog.setTitle(getString(R.string.user_info_logout));
            logoutDialog
                    .setMessage(getString(R.string.user_confirm_logout_message));
            logoutDialog
                    .setButton(getString(R.string.common_confirm),
                            new LogoutConfirmListener(this));
            logoutDialog
                    .setButton2(getString(R.string.common_cancel),
                            new LogoutCancelListener(this));
            logoutDialog.show();
            break;
        }

        case R.id.user_detail_recharge_button:
            RechargeHelper.getInstance(this).openRechargeCoupon();
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here pairs with unregisterReceiver in onPause, so broadcasts reach the
        // receiver only between resume and pause.
        IntentFilter filter = new IntentFilter("getuserinforeceiver");
        registerReceiver(userInfoReceiver, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.CloudaryTheme);
        setContentView(R.layout.user_detail_layout_with_titlebar);

        accountIdView = (TextView) findViewById(R.id.user_detail_snda_account_id);
        nicknameView = (TextView) findViewById(R.id.user_detail_snda_nickname_id);
        levelView = (TextView) findViewById(R.id.user_detail_user_level);
        balanceView = (TextView) findViewById(R.id.user_detail_user_balance);
        couponBalanceView = (TextView) findViewById(R.id.user_detail_user_coupon_balance);
        logoutButton = (Button) findViewById(R.id.user_detail_logout_button);
        rechargeButton = (Button) findViewById(R.id.user_detail_recharge_button);
        rechargeButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        // The views must be looked up before showUserInfo fills them from the stored account; the
        // background load starts only when logged in.
        showUserInfo();
        initTitleBar();
        setTitle(getString(R.string.user_info));
        setBackMode(true);
        if (isLoggedIn()) {
            loadUserInfo();
        }
        // The receiver is created at the end of onCreate, which runs before onResume registers it;
        // onPause unregisters this same instance.
        userInfoReceiver = new UserInfoReceiver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen cancels any running load; a later refresh needs another loadUserInfo
        // call.
        if (userInfoTask != null) {
            userInfoTask.cancel(true);
            userInfoTask = null;
        }
        unregisterReceiver(userInfoReceiver);
    }
}
