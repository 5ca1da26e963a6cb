/*
 * Lets the user pick a country, type a phone number, request a verification code and submit it.
 * Requesting sets a 30-second countdown on the get-code button, posts the first tick one second
 * later on handler3 and starts a send task; submitting starts a verify task. Both tasks report
 * through a CallbackHolder wrapping this page into onResult, which enables code entry on the
 * code-sent result, returns the uuid and session id to the caller and finishes on success, and
 * otherwise clears the code field and re-enables the button. The static helpers take the page as
 * an argument so listener and watcher classes can drive it.
 */
package com.quararex.cloudary;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.quararex.cloudary.baseactivity.CommonBaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.AccountStore;
import unnamed.AutoTestSender;
import unnamed.CallbackHolder;
import unnamed.CountryItem;
import unnamed.CountryTable;
import unnamed.LoggingReporter;
import unnamed.LoginStatus;
import unnamed.OpenApi;
import unnamed.MobileLoginResultCallback;
import unnamed.SendMobileCodeTask;
import unnamed.SimUtil;
import unnamed.VerifyMobileCodeTask;

public class PageValidateCode extends CommonBaseActivity implements MobileLoginResultCallback {

    private static final String TAG = PageValidateCode.class.getSimpleName();

    Button getCodeButton;

    Button commitButton;

    EditText codeEdit;

    EditText phoneEdit;

    /**
     * Set from the code-sent result and passed back to the caller on success; stays empty until a
     * code-sent result arrives.
     */
    String uuid = "";

    /**
     * Operator code from the SIM, matched against each country's code to pick the spinner's
     * starting entry.
     */
    private String defaultCountryCode;

    private Spinner countrySpinner;

    /**
     * Keyed by column 0 of each country row; insertion order is kept, so spinner positions line up
     * with countryEntries indices.
     */
    private Map countryMap;

    private ArrayList countryNames;

    private TextWatcher phoneWatcher;

    private TextWatcher codeWatcher;

    CountryItem selectedCountry;

    /**
     * Seconds left before the get-code button is usable again; zero or below means the button is
     * enabled with its normal label.
     */
    int countdown;

    /**
     * Created at the end of onCreate, so the countdown helpers can only be used after onCreate has
     * run.
     */
    Handler handler3;

    Object[] countryEntries;

    // 开始倒计时并请求发送验证码到手机
    static void sendValidateCode(PageValidateCode page, String mobile) {
        // Button shows the countdown at once; later ticks come from ValidateCodeCountdownTask,
        // posted one second apart.
        page.countdown = 30;
        page.updateGetCodeButton();
        page.handler3.postDelayed(new ValidateCodeCountdownTask(page), 1000L);
        AutoTestSender.sendEvent(LoggingReporter.SEND_CODE, LoggingReporter.MODULE,
                new String[] {"callBack", "mobileNum", "needUI", "ctx", "attributes"},
                new Object[] {page, mobile, Boolean.valueOf(false), page, null});
        if (page != null) {
            MobileLoginResultCallback callback = new CallbackHolder(page);
            // When isPaused() is false the code is never requested; the callback is told at once
            // with error -10801099 and its message.
            if (!LoginStatus.isPaused()) {
                callback.onResult(-10801099, OpenApi.getErrorMessage(-10801099), null, null);
            } else {
                // State 15 is left as is; any other state becomes 60 and its timer is reset before
                // sending.
                if (LoginStatus.state != 15) {
                    LoginStatus.state = 60;
                    LoginStatus.resetTime();
                }
                // Clears the stored session before a new code is requested for this number.
                AccountStore.clearSession(page);
                new SendMobileCodeTask(callback, page, mobile).execute(new String[0]);
            }
        }
    }

    // 提交验证码
    static void commitValidateCode(PageValidateCode page, String validateCode, String uuid) {
        // Same gating as sending, but here the timer is not reset and the session is not cleared
        // before the verify task starts.
        AutoTestSender.sendEvent(LoggingReporter.VERIFY_CODE, LoggingReporter.MODULE,
                new String[] {"callBack", "ctx", "uuid", "validateCode", "needUI"},
                new Object[] {page, page, uuid, validateCode, Boolean.valueOf(false)});
        if (page != null) {
            MobileLoginResultCallback callback = new CallbackHolder(page);
            if (!LoginStatus.isPaused()) {
                callback.onResult(-10801099, OpenApi.getErrorMessage(-10801099), null, null);
            } else {
                if (LoginStatus.state != 15) {
                    LoginStatus.state = 60;
                }
                new VerifyMobileCodeTask(page, validateCode, uuid, callback).execute(new String[0]);
            }
        }
    }

    static void disableCodeInput(PageValidateCode page) {
        page.setCodeInputEnabled(false);
    }

    /**
     * True when the phone field holds at least one character; whitespace alone counts as input.
     */
    static boolean hasPhoneInput(PageValidateCode page) {
        return !TextUtils.isEmpty(page.phoneEdit.getText().toString());
    }

    static boolean hasCodeInput(PageValidateCode page) {
        return !TextUtils.isEmpty(page.codeEdit.getText().toString());
    }

    /**
     * Schedules exactly one more countdown tick one second from now; each tick needs its own call.
     */
    static void scheduleCountdown(PageValidateCode page) {
        page.handler3.postDelayed(new ValidateCodeCountdownTask(page), 1000L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.page_validatecode);

        defaultCountryCode = SimUtil.getOperatorCode(this);

        initTitleBar();
        titleText.setText(getString(R.string.validatecode_mobile_regist));

        setBackMode(true);
        phoneEdit = (EditText) findViewById(R.id.page_validatecode_phone_et);// 输入手机号输入框
        codeEdit = (EditText) findViewById(R.id.page_validatecode_code_et);// 输入验证码输入框
        getCodeButton = (Button) findViewById(R.id.page_validatecode_getcode_btn);// “获取验证码”按钮
        commitButton = (Button) findViewById(R.id.page_validatecode_commit_btn);// 提交按钮
        countrySpinner = (Spinner) findViewById(R.id.page_validatecode_coutry_code);// 国家代码选择器

        // Both buttons start disabled; nothing in onCreate enables them.
        getCodeButton.setEnabled(false);
        commitButton.setEnabled(false);

        getCodeButton.setOnClickListener(new ValidateCodeSendListener(this));
        commitButton.setOnClickListener(new ValidateCodeSubmitListener(this));

        // Code entry stays disabled and empty until a code-sent result arrives in onResult.
        setCodeInputEnabled(false);

        countryMap = new LinkedHashMap(0);
        // Each row supplies five columns; column 0 is both the map key and the CountryItem's
        // second argument, and a repeated key replaces the earlier item but keeps its position.
        for (int i = 0; i < CountryTable.countries.length; i++) {
            countryMap.put(CountryTable.countries[i][0], new CountryItem(CountryTable.countries[i][1],
                    CountryTable.countries[i][0], CountryTable.countries[i][2],
                    CountryTable.countries[i][3], CountryTable.countries[i][4]));
        }
        // Array order equals insertion order, so index i here is spinner position i.
        countryEntries = countryMap.values().toArray();

        buildCountryNames();
        final ArrayAdapter aa = new ArrayAdapter<CharSequence>(this,
                android.R.layout.simple_spinner_item, countryNames);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        countrySpinner.setAdapter(aa);

        // Falls back to position 0 when the SIM code matches no country.
        countrySpinner.setSelection(findDefaultCountryIndex());

        countrySpinner.setOnItemSelectedListener(new ValidateCodeSpinnerListener(this));
        phoneWatcher = new ValidateCodePhoneWatcher(this);// 手机号输入监听
        phoneEdit.addTextChangedListener(phoneWatcher);
        codeWatcher = new ValidateCodeInputWatcher(this);// 验证码输入监听
        codeEdit.addTextChangedListener(codeWatcher);
        // Bound to the UI thread's looper, so countdown ticks posted on it run on the UI thread.
        handler3 = new Handler();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the index of the first entry whose code equals the SIM code, e.g. entries coded
     * "a","b","b" with SIM code "b" give 1; a null SIM code or no match gives 0.
     */
    private int findDefaultCountryIndex() {
        int result = 0;
        if (countryEntries != null) {
            int count = countryEntries.length;
            for (int i = 0; i < count; i++) {
                if (((CountryItem) countryEntries[i]).getCode().equals(defaultCountryCode)) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    private void buildCountryNames() {
        countryNames = new ArrayList();
        if (countryEntries != null) {
            int count = countryEntries.length;
            for (int i = 0; i < count; i++) {
                CountryItem item = (CountryItem) countryEntries[i];
                countryNames.add(item.getDisplayName());
            }
        }
    }

    /**
     * Example: countdown 30 gives a disabled button labelled with the getting text followed by 30;
     * countdown -1 gives an enabled button with the get-code label.
     */
    final void updateGetCodeButton() {
        if (countdown <= 0)// 时间到，可重新获取验证码
        {
            getCodeButton.setEnabled(true);
            getCodeButton.setText(R.string.validatecode_get_validatecode);
        } else// 倒计时中
        {
            getCodeButton.setEnabled(false);
            getCodeButton.setText(getString(R.string.validatecode_getting_btn_text) + countdown);
        }
    }

    /**
     * The field is cleared whether enabling or disabling, so any typed code is lost on each call.
     */
    private void setCodeInputEnabled(boolean enabled) {
        codeEdit.setEnabled(enabled);
        codeEdit.setText("");
        if (enabled) {
            codeEdit.requestFocus();
            final View scrollView = findViewById(R.id.page_validate_scrollview);
            final View scrollViewInner = findViewById(R.id.page_validate_scrollview_inner);

            final Handler handler = new Handler();
            // Posted rather than run directly, so the scroll waits until the current UI-thread
            // message has finished.
            handler.post(new ScrollToBottomTask(this, scrollView, scrollViewInner));
        }
    }

    @Override
    public final void onResult(int resultCode, String msg, String uuid, String sessionID) {
        // Code-sent result: countdown -1 stops the countdown and re-enables the get-code button at
        // once, and the returned uuid is kept for submission.
        if (resultCode == -10801102) {
            countdown = -1;
            Toast.makeText(this, R.string.validatecode_getting_tip, Toast.LENGTH_LONG).show();
            this.uuid = uuid;
            setCodeInputEnabled(true);
            updateGetCodeButton();
        }
        else
        {
            // Success needs all three: code 0, a non-null and non-empty session id; e.g. code 0
            // with an empty session id falls to the failure branch and shows msg.
            boolean success = ((resultCode == 0) && (sessionID != null) && (sessionID.length() != 0));
            if(success)
            {
                Intent intent = new Intent();
                intent.putExtra("uuid", uuid);
                intent.putExtra("sessionId", sessionID);
                setResult(RESULT_OK, intent);
                finish();
            }
            else
            {
                setCodeInputEnabled(false);
                countdown = -1;
                updateGetCodeButton();
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
