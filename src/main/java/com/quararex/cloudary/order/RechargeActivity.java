/*
 * Top-up form with two methods, chosen by the "rechargemethod" intent extra: 1 shows the card
 * layout and any other value shows the phone layout. onCreate fills both account labels with the
 * login name, binds the card and phone buttons to their click listeners, and builds the phone
 * spinner from the RechargeOption entries for the detected carrier. When that list holds no usable
 * product, the phone field and button are disabled. The edits, spinner, options and toast are
 * package-visible, so other classes in the package can reach them.
 */
package com.quararex.cloudary.order;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.cloudary.R;
import com.quararex.cloudary.baseactivity.CommonBaseActivity;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.util.DensityUtil;

import java.util.List;

public class RechargeActivity extends CommonBaseActivity {

    /**
     * Spinner position i shows options.get(i), so a selected position indexes this list directly.
     */
    List options;

    EditText cardNumberEdit;

    EditText cardPwdEdit;

    EditText phoneNumberEdit;

    private TextView sndacardIdText;

    private TextView phoneIdText;

    Spinner rechargeSpinner;

    Toast toast;

    private ProgressDialog progressDialog;

    /** Shows a cancelable wait dialog; cancelling it cancels the task. */
    final void showProgressDialog(String message, final AsyncTask task) {
        // Each call builds a new dialog and overwrites the field, so dismissProgressDialog can
        // only reach the most recent one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                // Passing true allows the task's running thread to be interrupted.
                task.cancel(true);
            }
        });
        progressDialog.show();
    }

    final void dismissProgressDialog() {
        // Does nothing when no dialog has been made or when it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Tells the screen that opened the form that the top-up went through. */
    final void onRechargeSucceeded() {
        setResult(RESULT_OK);
    }

    private Button sndacardButton;

    private Button phoneButton;

    private TextView sndacardTipText;

    private TextView smsTipText;

    /**
     * 1 for card, 2 for phone, and -1 when the extra is missing.
     */
    private int rechargeMethod;

    private ScrollView sndacardLayout;

    private ScrollView phoneLayout;

    @Override
    protected void onCreate(Bundle savedInstanceSate) {
        super.onCreate(savedInstanceSate);
        rechargeMethod = getIntent().getIntExtra("rechargemethod", -1);
        // finish() only asks for the close, so the setup below still runs for -1 and shows the
        // phone layout under an empty title.
        if (rechargeMethod == -1)
            finish();
        setContentView(R.layout.page_recharge);
        // One long-duration toast, created with empty text and kept for reuse.
        toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
        sndacardLayout = (ScrollView) findViewById(R.id.recharge_layout_sndacard);
        phoneLayout = (ScrollView) findViewById(R.id.recharge_layout_phone);
        cardNumberEdit = (EditText) findViewById(R.id.recharge_sndacard_card);
        cardPwdEdit = (EditText) findViewById(R.id.recharge_sndacard_pwd);
        phoneNumberEdit = (EditText) findViewById(R.id.recharge_phone_phonenumber);
        sndacardIdText = (TextView) findViewById(R.id.recharge_tv_ptid_sndacard);
        sndacardIdText.setText(UserAccount.getLoginName());
        phoneIdText = (TextView) findViewById(R.id.recharge_tv_ptid_phone);
        phoneIdText.setText(UserAccount.getLoginName());
        rechargeSpinner = (Spinner) findViewById(R.id.recharge_phone_spinner);
        sndacardButton = (Button) findViewById(R.id.recharge_sndacard_btn);
        phoneButton = (Button) findViewById(R.id.recharge_phonenumber_btn);
        sndacardTipText = (TextView) findViewById(R.id.recharge_sndacard_little_tip);
        smsTipText = (TextView) findViewById(R.id.recharge_sms_little_tip);
        sndacardTipText.getPaint().setFakeBoldText(true);
        smsTipText.getPaint().setFakeBoldText(true);
        this.setBackMode(true);

        // The title is the card text for 1, the phone text for 2, and empty for anything else.
        this.setTitle(rechargeMethod == 1 ? getString(R.string.recharge_sndacard)
                : rechargeMethod == 2 ? getString(R.string.recharge_tel_recharge) : "");

        if (rechargeMethod == 1) {
            phoneLayout.setVisibility(View.GONE);
            sndacardLayout.setVisibility(View.VISIBLE);
        } else {
            phoneLayout.setVisibility(View.VISIBLE);
            sndacardLayout.setVisibility(View.GONE);
        }

        sndacardButton.setOnClickListener(new CardRechargeClickListener(this));
        phoneButton.setOnClickListener(new PhoneRechargeClickListener(this));
        int carrierType = DensityUtil.getOperatorType(this);
        options = new RechargeOption(this).getOptions(carrierType);

        // Prefills the phone field with the login name only when that name passes the
        // mobile-number check.
        if (UserAccount.getLoginName() != null && DensityUtil.isMobileNumber(UserAccount.getLoginName()))
            phoneNumberEdit.setText(UserAccount.getLoginName());

        if (options != null) {
            int size = options.size();
            String[] rechargeList = new String[size];
            for (int i = 0; i < size; i++) {
                // Each label joins price, the recharge_d_recharge text, count and the recharge_rmb
                // text; price 100 with count 10 puts "100" before the first text and "10" before
                // the second.
                rechargeList[i] = ((RechargeOption) options.get(i)).price + this.getText(R.string.recharge_d_recharge).toString()
                        + ((RechargeOption) options.get(i)).count + this.getText(R.string.recharge_rmb).toString();
            }

            ArrayAdapter aspinner = new ArrayAdapter(this, R.layout.recharge_spinner_text, rechargeList);
            aspinner.setDropDownViewResource(R.layout.recharge_spinner_drop_text);
            rechargeSpinner.setAdapter(aspinner);

            // A first option whose productCode is "-1" marks a list with no usable product; the
            // list must not be empty here, or get(0) throws.
            if (((RechargeOption) options.get(0)).productCode.equals("-1")) {
                // -9: 没有SIM卡, -1: 不支持的运营商
                if (rechargeMethod == 2 && carrierType == -9) {
                    Toast.makeText(this, getString(R.string.sim_not_exist), Toast.LENGTH_LONG).show();
                    phoneNumberEdit.setHint(R.string.sim_not_exist);
                    phoneNumberEdit.setEnabled(false);
                    phoneNumberEdit.setFocusable(false);
                    phoneNumberEdit.clearFocus();
                    // TYPE_NULL keeps the soft keyboard from opening for the disabled field.
                    phoneNumberEdit.setInputType(InputType.TYPE_NULL);
                    // This runs after setOnClickListener, which makes the view clickable, so the
                    // false set here is the state that remains.
                    phoneButton.setClickable(false);
                } else if (rechargeMethod == 2 && carrierType == -1) {
                    Toast.makeText(this, getString(R.string.recharge_un_support), Toast.LENGTH_LONG).show();
                    phoneNumberEdit.setEnabled(false);
                    phoneNumberEdit.clearFocus();
                    phoneNumberEdit.setFocusable(false);
                    phoneButton.setClickable(false);
                }
            }
        }

    }
}
