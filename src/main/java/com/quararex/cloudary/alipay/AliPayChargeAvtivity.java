/*
 * Lets the user top up by typing an amount or tapping a preset of 2, 5 or 10, then validates that
 * amount and starts a ChargeOrderTask that fetches an order from the server and hands it to the
 * payment client. Preset clicks, the charge button and the keyboard action listener all lead to
 * startCharge, which goes ahead only after validateAmount has stored a positive integer in the
 * amount field. The payment outcome comes back through resultHandler, whose ResultHandler calls
 * parseResultStatus. The input and error views are package-visible so the helper classes in this
 * package can read and update them.
 */
package com.quararex.cloudary.alipay;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.baseactivity.CommonBaseActivity;
import com.quararex.cloudary.util.UiUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AliPayChargeAvtivity extends CommonBaseActivity implements View.OnClickListener {
    /**
     * Tag that ResultHandler uses when logging the raw payment result.
     */
    static final String logTag = AliPayChargeAvtivity.class.getSimpleName();

    private View payTwoOption;
    private View payFiveOption;
    private View payTenOption;
    private Button mobileCardButton;
    EditText amountInput;
    View errorTipsView;
    TextView errorTipsText;

    /**
     * Holds the last amount accepted by validateAmount; startCharge reads it right after a
     * successful validation, so it has no meaning before that.
     */
    private int amount = 0;
    private ChargeOrderTask orderTask;
    /**
     * Built when the activity is constructed, so it handles messages on that thread's looper;
     * ChargeOrderTask passes it to the payer for the result callback.
     */
    Handler resultHandler = new ResultHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alipay);

        setBackMode(true);
        setTitle(getString(R.string.alipay_recharge));

        payTwoOption = findViewById(R.id.recharge_choose_alipa_pay_two);
        payFiveOption = findViewById(R.id.recharge_choose_alipa_pay_five);
        payTenOption = findViewById(R.id.recharge_choose_alipa_item_ten);
        mobileCardButton = (Button) findViewById(R.id.recharge_mobilecard_btn);
        amountInput = (EditText) findViewById(R.id.recharge_input_edittext);
        errorTipsView = findViewById(R.id.user_detail_network_error_tips);
        errorTipsText = (TextView) findViewById(R.id.user_info_get_network_error_tips);

        payTwoOption.setOnClickListener(this);
        payFiveOption.setOnClickListener(this);
        payTenOption.setOnClickListener(this);
        mobileCardButton.setOnClickListener(this);

        // The error banner starts hidden, and ChargeInputWatcher hides it again before each edit.
        errorTipsView.setVisibility(View.INVISIBLE);
        amountInput.addTextChangedListener(new ChargeInputWatcher(this));
        amountInput.setOnEditorActionListener(new ChargeEditorListener(this));

        // Warns the user up front; validateAmount checks the same flag again and refuses to charge
        // while it is false.
        if (!CloudaryApplication.utilReady) {
            UiUtil.showShortToast(application, getString(R.string.network_connection_error_please_check_settings));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recharge_choose_alipa_pay_two:
                // Each preset writes its amount into the input field, so validateAmount reads
                // typed and preset amounts from the same place.
                bindEditText(amountInput);
                amountInput.setText("2");
                startCharge();
                break;

            case R.id.recharge_choose_alipa_pay_five:
                bindEditText(amountInput);
                amountInput.setText("5");
                startCharge();
                break;

            case R.id.recharge_choose_alipa_item_ten:
                bindEditText(amountInput);
                amountInput.setText("10");
                startCharge();
                break;

            // This button charges whatever amount is currently typed.
            case R.id.recharge_mobilecard_btn:
                bindEditText(amountInput);
                startCharge();
                break;

            default:
                break;
        }
    }

    /**
     * Returns true only for text that parses as a positive int: "5" stores 5, while "0", "-3",
     * "abc", an empty field or a value beyond int range shows a toast, returns false and leaves
     * the amount field unchanged.
     */
    private boolean validateAmount() {
        if (!CloudaryApplication.utilReady) {
            if (!CloudaryApplication.utilReady) {
                UiUtil.showShortToast(application, getString(R.string.network_connection_error_please_check_settings));
            }
            return false;
        }

        String amountStr = amountInput.getText().toString();
        if (TextUtils.isEmpty(amountStr)) {
            UiUtil.showShortToast(application, getString(R.string.recharge_please_input_number_first));
            return false;
        }

        Integer amount = null;
        try {
            amount = Integer.valueOf(amountStr);
        } catch (Exception e) {
            e.printStackTrace();
            UiUtil.showShortToast(application, getString(R.string.recharge_please_input_correct_number));
            return false;
        }

        if (amount <= 0) {
            UiUtil.showShortToast(application, getString(R.string.recharge_please_input_correct_number));
            return false;
        }

        // The local Integer shadows the field, and this is the only line that sets the field.
        this.amount = amount;
        return true;
    }

    /**
     * Shows a loading dialog tied to the new task; ChargeOrderTask.onPostExecute dismisses it when
     * the order request finishes.
     */
    final void startCharge() {
        if (validateAmount()) {
            orderTask = new ChargeOrderTask(this, amount);
            // doInBackground ignores the string argument.
            orderTask.execute("");

            showLoadingDialog(getString(R.string.start_alipay_charge_process), orderTask);
        }
    }

    /**
     * Looks for a block such as resultStatus={9000}; and returns 0 when it is missing. The second
     * pattern runs over the whole result, so the value returned is the first run of four digits
     * anywhere in it.
     */
    static int parseResultStatus(String result) {
        String resultStatus = null;
        Pattern pattern = Pattern.compile("resultStatus=\\{(\\d{4})\\};");
        Matcher matcher = pattern.matcher(result);
        if (matcher.find()) {
            resultStatus = matcher.group();
        }

        if (resultStatus != null) {
            pattern = Pattern.compile("(\\d{4})");
            matcher = pattern.matcher(result);
            if (matcher.find()) {
                resultStatus = matcher.group();
            }

            // If parsing fails, status stays 0, the same value returned when no status block is
            // found.
            int status = 0;
            try {
                status = Integer.valueOf(resultStatus);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return status;
        }
        return 0;
    }
}
