/*
 * Runs the login popup: the user signs in with account and password, takes a fast login, opens
 * registration, or taps third-party and partner login icons. Each path goes through LoginSdk. When
 * the server asks for a second step, the activity shows one of several verification dialogs:
 * dynamic password, SMS code, web captcha, send-code or security card. It can also open
 * BrowserActivity for a web check, whose result comes back in onActivityResult. Finished logins go
 * through handleLoginResult, which saves the user, broadcasts completion and posts a result
 * message to the handler. The fields codeEdit, sendCodeButton and captchaWebView are replaced by
 * each dialog that builds them, so they always refer to the most recently shown dialog.
 * Package-level static helpers expose private state to the listener classes that are constructed
 * with this activity.
 */
package com.jaltelio.QDReader.ui.woa;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jaltelio.QDLoginSDK.api.LoginSdk;
import com.jaltelio.QDLoginSDK.api.auth.callback.LoginSdkListener;
import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.AppConfig.HttpClientTask;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.common.ConfigStore;
import com.jaltelio.QDReader.AppConfig2.DensityUtil;
import com.jaltelio.QDReader.common.LoginRecorder;
import com.jaltelio.QDReader.common.Session;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.model.UserInfo;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.BrowserActivity;
import com.jaltelio.QDReader.ui.state.AppState;
import com.jaltelio.QDReader.ui.helper.BookShelfQuery;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;
import com.jaltelio.QDReader.ui.widget.LoginAutoCompleteTextView;
import com.quararex.cloudary.R;

public class LoginPopupwindowActivity extends BaseActivity {
    /** 输入框用户名的提示功能适配器 */
    EmailAdapter emailAdapter;
    /** 登录页面的视图管理器 */
    LayoutInflater layoutInflater;
    String closeChannel;

    /** 登录页面上的验证码编辑框 */
    private EditText codeEdit;

    /** 登录页面上验证码网页 */
    WebView captchaWebView;
    /** 登录页面上用户名输入框 */
    LoginAutoCompleteTextView nicknameEdit;
    /** 登录页面上密码输入框 */
    EditText passwordEdit;
    /** 登录页面上点击发送手机验证码按钮 */
    private TextView sendCodeButton;
    /**
     * Only returned through getLoginType; nothing in this class changes it.
     */
    private String loginType = "4";
    UserInfo userData = null;
    /** 登录Handler */
    Handler handler = new LoginHandler(this);
    /** 登录加载等待框 */
    private LoadingDialog loadingDialog;
    /** 登录页面上登录和注册转换控件 */
    RelativeLayout loginRegisterWelcomeLayout;
    /** 登录页面上返回控件 */
    View loginBackView;
    /** 登录页面上"相关协议"控件*/
    LinearLayout agreeTxtLayout;
    /** 登录界面上选择是否同意协议控件 */
    CheckBox agreeCheckBox;
    /** 登录界面上微博登录控制 */
    ImageView sinaLoginLayout;
    /** 登录界面上qq登录控制 */
    ImageView qqLoginLayout;
    /** 登录界面上支付宝登录控制 */
    ImageView alipayLoginLayout;
    /** 登录界面上百度登录控制 */
    ImageView baiduLoginLayout;

    /** 登录界面上第三方登录图标显示控制 */
    LinearLayout otherLoginLayout;

    /** 登录界面上第三方登录标题控制 */
    TextView otherLoginText;

    /** 登录界面上合作渠道登录控制 */
    LinearLayout unionLoginLayout;

    /** 登录界面上标题控制 */
    TextView loginTitleText;
    /** 登录界面上忘记密码控制 */
    TextView forgetPwdText;
    /** 登录界面上继续注册控制 */
    TextView registerText;
    /** 登录界面上显示密码控制 */
    TextView showPasswordText;
    /** 登录界面上登录按钮 */
    TextView loginRegisterButton;
    /**
     * Account login sets this to true and fast login sets it to false, so its value records which
     * of the two paths started most recently.
     */
    boolean loginPending = true;
    /**
     * Wall-clock milliseconds taken just before each account or fast login request is sent; it
     * stays 0 until the first attempt.
     */
    long lastLoginTime = 0;
    boolean loginFinished = false;
    /**
     * Only read here: it is passed to the SDK set-up in onCreate and formatted into the ticket URL
     * in showWebVerify.
     */
    private String loginAccount = "";

    /** 登录界面上回调函数 */
    LoginSdkListener loginCallback = new LoginCallbackImpl(this);

    /**
     * 界面"Activity"的初始化函数是的状态管理方法。
     * 该方法是被Android的UI线程调用，用法户初始化登录界面上的数据。
     * */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The super call must come first so that BaseActivity has set up its shared members, such
        // as defaultSortProvider and the attribute lookups, before they are used below.
        super.onCreate(savedInstanceState);

        // requestFeature must run before setContentView, or Android throws. Removing the title and
        // forcing non-fullscreen keeps the status bar visible above the popup layout.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // Every findViewById below depends on this layout being set first; calling them earlier
        // would return null.
        setContentView(R.layout.login_layout);

        // Both branches assign the same value, so the default-provider check does not change the
        // channel here.
        if(defaultSortProvider.isDefault()){
            loginChannel = "";
        }else{
            loginChannel = "";
        }

        layoutInflater = LayoutInflater.from(this);
        // One loading dialog is created per activity and reused: fastLogin and startAccountLogin
        // only change its message, and dismissLoadingDialog hides it.
        loadingDialog = new LoadingDialog(this, R.style.loadingDialog);


        loginBackView = findViewById(R.id.loginBack);
        loginTitleText= (TextView)findViewById(R.id.login_title_txt);
        nicknameEdit =  (LoginAutoCompleteTextView) findViewById(R.id.nickname_edittext);
        passwordEdit = (EditText) findViewById(R.id.password_edittext);
        showPasswordText = (TextView) findViewById(R.id.show_password);
        forgetPwdText = (TextView) findViewById(R.id.forget_pwd_txt);
        agreeTxtLayout =(LinearLayout) findViewById(R.id.agree_txt_layout);
        agreeCheckBox = (CheckBox) findViewById(R.id.agree_checkbox);
        sinaLoginLayout = (ImageView) findViewById(R.id.sina_login_layout);
        qqLoginLayout = (ImageView) findViewById(R.id.qq_login_layout);
        alipayLoginLayout = (ImageView) findViewById(R.id.alipay_login_layout);
        baiduLoginLayout = (ImageView) findViewById(R.id.baidu_login_layout);
        otherLoginLayout = (LinearLayout) findViewById(R.id.other_login_layout);
        unionLoginLayout = (LinearLayout) findViewById(R.id.union_login_layout);
        loginRegisterButton = (TextView) findViewById(R.id.login_register_btn);
        loginRegisterWelcomeLayout = (RelativeLayout)findViewById(R.id.login_register_welcome_layout);
        registerText= (TextView)findViewById(R.id.register_txt);
        otherLoginText= (TextView)findViewById(R.id.other_login_txt);

        // The form is reset to its login state: agreement checked, both fields empty, and the
        // forgot-password, register and third-party sections visible.
        agreeCheckBox.setChecked(true);
        nicknameEdit.setText("");
        passwordEdit.setText("");
        forgetPwdText.setVisibility(View.VISIBLE);
        loginRegisterButton.setText(getResourceString(R.string.denglu));
        loginTitleText.setText(getResourceString(R.string.denglu));
        registerText.setVisibility(View.VISIBLE);
        otherLoginLayout.setVisibility(View.VISIBLE);
        otherLoginText.setVisibility(View.VISIBLE);

        ConfigStore cf = new ConfigStore(this);
        String unionLoginShow = cf.getString("UnionLogin");
        // The partner login row is shown only when the stored "UnionLogin" value equals "1",
        // ignoring case; any other value, including a missing one, hides it completely with GONE.
        if("1".equalsIgnoreCase(unionLoginShow)){
            unionLoginLayout.setVisibility(View.VISIBLE);
        }else{
            unionLoginLayout.setVisibility(View.GONE);
        }

        emailAdapter = new EmailAdapter(this,this,getResources().getStringArray(R.array.email));
        // The email-suffix adapter feeds the account field's drop-down. Its height is a raw 200
        // pixels, while its width is 220 dp converted to pixels, so the width scales with screen
        // density and the height does not.
        nicknameEdit.setAdapter(emailAdapter);
        nicknameEdit.setDropDownHeight(200);
        nicknameEdit.setDropDownWidth(dpToPx(220f));
        nicknameEdit.setOnEditorActionListener(new NicknameEditorActionListener(this));
        nicknameEdit.setOnFocusChangeListener(new NicknameFocusListener(this));

        // The account field is prefilled with the current user's account name. This happens after
        // the text was cleared above, so the stored name wins.
        String userName = AppState.getInstance().getCurrentUser().accountName;

        nicknameEdit.setText(userName);
        passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));

        passwordEdit.setOnFocusChangeListener(new PasswordFocusListener(this));

        trackPage("", "", "", "LoginPopup", "", defaultSortProvider.trackId);

        /* 初始化SDK */
        LoginSdk.login(this, this.loginAccount, this.loginChannel, defaultSortProvider.appKey, defaultSortProvider.sourceTag);

        // The single click listener is a field, and field initialisers run when the object is
        // constructed, before onCreate. It is therefore already non-null when it is attached here,
        // even though it is declared further down. One listener serves every clickable view, so it
        // must tell the views apart itself.
        loginBackView.setOnClickListener(clickListener);
        loginRegisterWelcomeLayout.setOnClickListener(clickListener);
        forgetPwdText.setOnClickListener(clickListener);
        loginRegisterButton.setOnClickListener(clickListener);
        registerText.setOnClickListener(clickListener);
        showPasswordText.setOnClickListener(clickListener);
        agreeTxtLayout.setOnClickListener(clickListener);
        sinaLoginLayout.setOnClickListener(clickListener);
        qqLoginLayout.setOnClickListener(clickListener);
        alipayLoginLayout.setOnClickListener(clickListener);
        baiduLoginLayout.setOnClickListener(clickListener);

        // When the launching intent carries "regist" set to true, the registration screen opens
        // right away on top of the popup.
        boolean isRegister = getIntent().getBooleanExtra("regist", false);

        if(isRegister){
            openRegister();
        }

    }

    /**
     * The result comes back in onActivityResult under REGISTER_REQUEST_CODE.
     */
    private void openRegister(){
        Intent intent = new Intent(this,RegisterActivity.class);
        startActivityForResult(intent, REGISTER_REQUEST_CODE);
    }

    /**
     * When the network is available, fast login records the start time, clears loginPending and
     * hands loginCallback to the SDK. When it is offline, no request is sent and an error dialog
     * is shown instead.
     */
    private void fastLogin(){
        if (loadingDialog != null) {
            loadingDialog.setMessage(getResourceString(R.string.dengluzhong_shaohou));
        }
        if (HttpClientHolder.isNetworkAvailable(this)) {
            lastLoginTime = System.currentTimeMillis();
            loginPending = false;
            LoginSdk.fastLogin(this,loginCallback);
        } else {
            showErrorDialog(getResourceString(R.string.lianwangshibai_jianchawangluo));
        }
    }

    /**
     * Declared here but created when the object is constructed; see onCreate.
     */
    private View.OnClickListener clickListener = new LoginClickListener(this);

    /**
     * Builds a two-row table with a prompt and a phone-number field, then shows it in an alert
     * dialog. The key listener and the OK listener both receive the table layout, so they can read
     * the field from it.
     */
    public final void showForgetPasswordDialog() {
        TableLayout tableLayout = new TableLayout(this);
        tableLayout.setStretchAllColumns(true);
        tableLayout.setPadding(10, 0, 10, 0);
        TableRow tableRow = new TableRow(this);
        tableRow.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView tw = new TextView(this);
        tw.setText(getResourceString(R.string.forget_pwd_input_phone_edit_hint));
        tableRow.addView(tw);
        tableLayout.addView(tableRow, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        tableRow = new TableRow(this);
        tableRow.setGravity(Gravity.CENTER_HORIZONTAL);
        EditText editText = new EditText(this);
        editText.setOnKeyListener(new ForgetPwdKeyListener(this, editText, tableLayout));
        // Fixed id 101 identifies this field inside the table layout that is handed to both
        // listeners.
        editText.setId(101);
        // Input is capped at 22 characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(22)});
        editText.setTextColor(getAttrColor(R.attr.qd_text_color_black_to_white));
        Drawable drawable = getAttrDrawable(R.attr.qd_charge_edittext_bg);
        editText.setBackgroundDrawable(drawable);
        tableRow.addView(editText);
        tableLayout.addView(tableRow, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        // If the activity is already finishing, the dialog is skipped, because showing a dialog on
        // a window that is going away can throw.
        if (!isFinishing()) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setTitle(getResourceString(R.string.forget_pwd_input_phone_edit_hint));
            builder.setView(tableLayout);
            ForgetPwdOkListener forgetPwdOkListener = new ForgetPwdOkListener(this, tableLayout);
            builder.setPositiveButton(getResourceString(R.string.queding), forgetPwdOkListener);
            builder.setNegativeButton(getResourceString(R.string.quxiao), null);
            builder.create();
            builder.show();
        }
    }

    /**
     * 显示动态密保页面
     */
    public final void showVerifyDialog(final String url, final String seed) {

        // The dialog is skipped only when both seed and url are blank; otherwise url decides which
        // layout is built.
        if(TextUtil.isBlank(seed) && TextUtil.isBlank(url)){
            return;
        }
        TableLayout tableLayout = new TableLayout(this);
        tableLayout.setStretchAllColumns(true);
        tableLayout.setPadding(10, 0, 10, 0);

        // When url is all digits, it is shown as a challenge code after the prompt text, and a
        // single digits-only field with id 10 collects the answer. For example, url "482913"
        // produces the prompt followed by 482913.
        if(TextUtil.isDigits(url)){
            TextView tw = new TextView(this);
            tw.setText(getResourceString(R.string.shuru_tiaozhanma) + url);
            tableLayout.addView(tw);

            tw = new TextView(this);
            tw.setText(getResourceString(R.string.shuru_dongtai_mima));
            tableLayout.addView(tw);

            // Inflated without a parent, so the table applies its own layout parameters when the
            // field is added.
            EditText editText = (EditText) layoutInflater.inflate(R.layout.login_alert_edittext_layout, null);
            editText.setKeyListener(new DigitsKeyListener());
            editText.setId(10);
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(22)});
            tableLayout.addView(editText);
        }else{
            TableLayout centerLayout = new TableLayout(this);
            centerLayout.setStretchAllColumns(true);
            centerLayout.setShrinkAllColumns(true);

            TableRow tableRow = null;
            // This branch needs the seed. If url is not all digits and the seed is blank, the
            // method returns without showing anything.
            if (TextUtil.isBlank(seed))
                return;

            // Two passes over the same seed build two rows. Row 0 shows each seed character, and
            // row 1 places a one-digit field under each character, so the columns line up one to
            // one.
            for (int i = 0; i < 2; i++) {
                tableRow = new TableRow(this);
                tableRow.setGravity(Gravity.CENTER_HORIZONTAL);
                char[] objs = seed.toCharArray();
                for (int j = 0; j < objs.length; j++) {
                    if (i == 0) {
                        TextView tw = new TextView(this);
                        tw.setText(String.valueOf(objs[j]));
                        tw.setGravity(Gravity.CENTER_HORIZONTAL);
                        tableRow.addView(tw);
                    } else {
                        EditText editText = (EditText) layoutInflater.inflate(R.layout.login_alert_edittext_layout, null);
                        // The ids run from 10 upward by position. For example, a four-character
                        // seed gives fields 10, 11, 12 and 13. The OK listener gets the seed, so
                        // it can match each field to its character.
                        editText.setId(j + 10);
                        // Each field accepts exactly one digit: the length filter allows one
                        // character and DigitsKeyListener restricts input to digits.
                        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
                        editText.setKeyListener(new DigitsKeyListener());
                        tableRow.addView(editText);
                    }
                }
                centerLayout.addView(tableRow, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            }
            tableLayout.addView(centerLayout);
            TextView tw = new TextView(this);
            tw.setText(getResourceString(R.string.shuru_mici_renzheng));
            tableLayout.addView(tw);
        }


        if (!isFinishing()) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setTitle(getResourceString(R.string.dongtai_mibao));
            builder.setView(tableLayout);
            // The OK listener gets url, the table and the seed, which are enough to rebuild
            // whichever of the two layouts was shown. Cancel uses the same cancel listener as the
            // other verification dialogs.
            VerifyOkListener verifyOkListener = new VerifyOkListener(this,url, tableLayout, seed);
            builder.setPositiveButton(getResourceString(R.string.queding), verifyOkListener);
            builder.setNegativeButton(getResourceString(R.string.quxiao), new SmsCodeCancelListener(this));
            builder.create();
            builder.show();
        }
    }

    /**
     * 显示短信验证码输入对话框
     */
    static void showSmsCodeDialog(LoginPopupwindowActivity activity, String ticket) {
        //窗口的宽度
        DisplayMetrics dm = new DisplayMetrics();
        // Only widthPixels is used below; the field width is 40% of it. For example, 1080 px gives
        // 432 px.
        dm = activity.getResources().getDisplayMetrics();
        float density = dm.density;
        int densityDpi = dm.densityDpi;
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        RelativeLayout relativeLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams relativeLayoutParams;
        relativeLayout.setPadding(10, 0, 10, 0);


        LinearLayout invitLayout = new LinearLayout(activity);
        relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        invitLayout.setLayoutParams(relativeLayoutParams);
        invitLayout.setOrientation(LinearLayout.VERTICAL);
        invitLayout.setGravity(Gravity.CENTER_VERTICAL);
        invitLayout.setId(3);
        TextView needInvit = new TextView(activity);
        needInvit.setText(activity.getResourceString(R.string.shuru_duanxin_yanzhengma));
        invitLayout.addView(needInvit);
        // The new field replaces activity.codeEdit, so getCodeEdit returns this dialog's field
        // from now on. Focus is requested so that typing can start at once.
        activity.codeEdit = (EditText)activity.layoutInflater.inflate(R.layout.login_alert_edittext_layout,null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        activity.codeEdit.setLayoutParams(layoutParams);
        // The input row gets id 3 and the field gets id 1, matching the ids used in the other code
        // dialogs.
        activity.codeEdit.setId(1);
        activity.codeEdit.setFocusable(true);
        activity.codeEdit.setFocusableInTouchMode(true);
        activity.codeEdit.requestFocus();
        int invitCodeWidth = (int) (screenWidth * 0.4);


        LinearLayout.LayoutParams codeParams = new LinearLayout.LayoutParams(invitCodeWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        codeParams.setMargins(DensityUtil.dpToPx(activity, 15f), 0, 0, 0);

        // These parameters put a view below id 3 at the right edge; in this dialog no view is
        // given them.
        relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.BELOW, 3);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayoutParams.setMargins(0, 10, DensityUtil.dpToPx(activity, 10f), 0);
        invitLayout.addView(activity.codeEdit);
        relativeLayout.addView(invitLayout);

        // The ticket is bound to the OK listener here, which sends the entered code together with
        // it.
        if (!activity.isFinishing()) {
            AlertDialogBuilder builder = new AlertDialogBuilder(activity);
            builder.setTitle(activity.getResourceString(R.string.phone_yan_zheng_ma));
            builder.setView(relativeLayout);
            SmsCodeOkListener invitOkListener = new SmsCodeOkListener(activity, ticket);
            builder.setPositiveButton(activity.getResourceString(R.string.queding), invitOkListener);
            builder.setNegativeButton(activity.getResourceString(R.string.quxiao), new SmsCodeCancelListener(activity));
            builder.create();
            builder.show();
        }
    }

    /**
     * 显示网页验证码输入对话框
     */
    static void showWebCaptchaDialog(LoginPopupwindowActivity activity, String url) {
        //窗口的宽度
        DisplayMetrics dm = new DisplayMetrics();
        // As in the SMS dialog, the code field and the captcha view are each sized from screen
        // width. For example, 720 px gives 288 px each.
        dm = activity.getResources().getDisplayMetrics();
        float density = dm.density;
        int densityDpi = dm.densityDpi;
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        RelativeLayout relativeLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams relativeLayoutParams;
        relativeLayout.setPadding(10, 0, 10, 0);

        LinearLayout invitLayout = new LinearLayout(activity);
        invitLayout.setOrientation(LinearLayout.HORIZONTAL);
        invitLayout.setGravity(Gravity.CENTER_VERTICAL);
        invitLayout.setId(3);
        TextView needInvit = new TextView(activity);
        needInvit.setText(activity.getResourceString(R.string.shuru_duanxin_yanzhengma));
        // The field replaces activity.codeEdit and is capped at 22 characters.
        activity.codeEdit = (EditText)activity.layoutInflater.inflate(R.layout.login_alert_edittext_layout,null);

        activity.codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(22)});
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (screenWidth * 0.4), LayoutParams.FILL_PARENT);
        activity.codeEdit.setLayoutParams(layoutParams);
        activity.codeEdit.setId(1);
        activity.codeEdit.setFocusable(true);
        activity.codeEdit.setFocusableInTouchMode(true);
        activity.codeEdit.requestFocus();
        int invitCodeWidth = (int) (screenWidth * 0.4);

        // The captcha image is loaded from url into a WebView kept in captchaWebView. Its touch
        // listener also receives the url, so a tap can work with the same address.
        activity.captchaWebView =  new WebView(activity);
        activity.captchaWebView.loadUrl(url);
        // The WebView gets id 2 and a left margin of 15 dp, so it sits beside the code field in
        // the horizontal row with id 3.
        activity.captchaWebView.setOnTouchListener(new WebViewTouchListener(activity,url));
        LinearLayout.LayoutParams codeParams = new LinearLayout.LayoutParams(invitCodeWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
        activity.captchaWebView.setId(2);
        codeParams.setMargins(DensityUtil.dpToPx(activity, 15f), 0, 0, 0);
        activity.captchaWebView.setLayoutParams(codeParams);
        TextView codeText = new TextView(activity);
        codeText.setText("");
        // The empty text view is placed below row 3 and aligned right, with a 10 dp right margin;
        // it is added after the row so the RelativeLayout can resolve the BELOW rule.
        relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.BELOW, 3);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayoutParams.setMargins(0, 10, DensityUtil.dpToPx(activity, 10f), 0);
        codeText.setLayoutParams(relativeLayoutParams);
        invitLayout.addView(activity.codeEdit);
        invitLayout.addView(activity.captchaWebView);

        relativeLayout.addView(invitLayout);
        relativeLayout.addView(codeText);

        if (!activity.isFinishing()) {
            AlertDialogBuilder builder = new AlertDialogBuilder(activity);
            builder.setTitle(activity.getResourceString(R.string.yan_zheng_ma));
            builder.setView(relativeLayout);

            // Confirming here uses the same SendCodeOkListener as showSendCodeDialog; nothing is
            // bound to it except the activity.
            SendCodeOkListener invitOkListener = new SendCodeOkListener(activity);
            builder.setPositiveButton(activity.getResourceString(R.string.queding), invitOkListener);
            builder.setNegativeButton(activity.getResourceString(R.string.quxiao), new SmsCodeCancelListener(activity));
            builder.create();
            builder.show();
        }
    }

    /**
     * 显示带"发送手机验证码"按钮的验证码输入对话框
     */
    static void showSendCodeDialog(LoginPopupwindowActivity activity) {
        //窗口的宽度
        DisplayMetrics dm = new DisplayMetrics();
        // The layout follows the web captcha dialog, but a tappable text button replaces the
        // captcha image beside the code field.
        dm = activity.getResources().getDisplayMetrics();
        float density = dm.density;
        int densityDpi = dm.densityDpi;
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        RelativeLayout relativeLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams relativeLayoutParams;
        relativeLayout.setPadding(10, 0, 10, 0);

        LinearLayout invitLayout = new LinearLayout(activity);
        invitLayout.setOrientation(LinearLayout.HORIZONTAL);
        invitLayout.setGravity(Gravity.CENTER_VERTICAL);
        invitLayout.setId(3);

        activity.codeEdit = (EditText)activity.layoutInflater.inflate(R.layout.login_alert_edittext_layout,null);

        activity.codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(22)});
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (screenWidth * 0.4), LayoutParams.FILL_PARENT);
        activity.codeEdit.setLayoutParams(layoutParams);
        activity.codeEdit.setId(1);
        activity.codeEdit.setFocusable(true);
        activity.codeEdit.setFocusableInTouchMode(true);
        activity.codeEdit.requestFocus();
        int invitCodeWidth = (int) (screenWidth * 0.4);

        // The button is kept in sendCodeButton, so the listener code can reach it through
        // getSendCodeButton, for example to change its text.
        activity.sendCodeButton =  new TextView(activity);
        activity.sendCodeButton.setText(activity.getResourceString(R.string.fasong_shoujiyanzhengma));
        activity.sendCodeButton.setBackgroundDrawable(activity.getAttrDrawable(R.attr.qd_charge_edittext_bg));
        activity.sendCodeButton.setTextColor(activity.getAttrColor(R.attr.qd_text_color_black_to_white));
        activity.sendCodeButton.setGravity(Gravity.CENTER);
        // Clicking the button is separate from confirming the dialog: SendCodeClickListener
        // handles the button, and SendCodeOkListener handles the OK button.
        activity.sendCodeButton.setOnClickListener(new SendCodeClickListener(activity));

        LinearLayout.LayoutParams codeParams = new LinearLayout.LayoutParams(invitCodeWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
        activity.sendCodeButton.setId(2);
        codeParams.setMargins(DensityUtil.dpToPx(activity, 15f), 0, 0, 0);
        activity.sendCodeButton.setLayoutParams(codeParams);

        relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.BELOW, 3);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayoutParams.setMargins(0, 10, DensityUtil.dpToPx(activity, 10f), 0);

        invitLayout.addView(activity.codeEdit);
        invitLayout.addView(activity.sendCodeButton);

        relativeLayout.addView(invitLayout);

        if (!activity.isFinishing()) {
            AlertDialogBuilder builder = new AlertDialogBuilder(activity);
            builder.setTitle(activity.getResourceString(R.string.phone_yan_zheng_ma));
            builder.setView(relativeLayout);

            SendCodeOkListener invitOkListener = new SendCodeOkListener(activity);
            builder.setPositiveButton(activity.getResourceString(R.string.queding), invitOkListener);
            builder.setNegativeButton(activity.getResourceString(R.string.quxiao), new SmsCodeCancelListener(activity));
            builder.create();
            builder.show();
        }
    }

    /**
     * Nothing is shown when positionNumbers is null. An empty array still opens a dialog, but its
     * two rows have no cells.
     */
    public final void showSecurityCardDialog(String[] positionNumbers, String[] positionResult) {
        if (positionNumbers != null) {
            String securityCardCheckLabels = "";
            for (int i = 0; i < positionNumbers.length; i++)
                securityCardCheckLabels += ("," + positionNumbers[i]);

            TableLayout tableLayout = new TableLayout(this);
            tableLayout.setStretchAllColumns(true);
            tableLayout.setPadding(10, 0, 10, 0);
            // Row 0 shows each position label, and row 1 holds a field under each label. For
            // example, labels {"A1","C3"} give fields with ids 10 and 11.
            for (int i = 0; i < 2; i++) {
                TableRow tableRow = new TableRow(this);
                tableRow.setGravity(Gravity.CENTER_HORIZONTAL);
                for (int j = 0; j < positionNumbers.length; j++) {
                    if (i == 0) {
                        TextView tw = new TextView(this);
                        tw.setText(positionNumbers[j]);
                        tw.setGravity(Gravity.CENTER_HORIZONTAL);
                        tableRow.addView(tw);
                    } else {
                        EditText editText = (EditText) layoutInflater.inflate(R.layout.login_alert_edittext_layout, null);
                        editText.setId(j + 10);
                        // A field is prefilled only when positionResult has an entry at that index
                        // and the entry passes the digits check. For example, positionResult {"5"}
                        // fills the first field with 5 and leaves the second one empty.
                        if (positionResult != null && positionResult.length > j) {
                            if (TextUtil.isDigits(positionResult[j])) {
                                editText.getText().append(positionResult[j]);
                            }
                        }
                        // Each cell takes at most two characters, and DigitsKeyListener allows
                        // digits only.
                        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
                        editText.setKeyListener(new DigitsKeyListener());
                        tableRow.addView(editText);
                    }
                }
                tableLayout.addView(tableRow, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            }
            if (!isFinishing()) {
                AlertDialogBuilder builder = new AlertDialogBuilder(this);
                builder.setTitle(getResourceString(R.string.shuru_anquanka_weizhishuzi));
                builder.setView(tableLayout);
                // The OK listener receives the table and the labels, so it can pair each answer
                // field with its position.
                SecurityCardOkListener securityCardOkListener = new SecurityCardOkListener(this,
                        tableLayout, positionNumbers);
                builder.setPositiveButton(getResourceString(R.string.queding), securityCardOkListener);
                builder.setNegativeButton(getResourceString(R.string.quxiao), new SmsCodeCancelListener(this));
                builder.create();
                builder.show();
            }
        }
    }

    /**
     * Request code for BrowserActivity; onActivityResult tells it apart from
     * REGISTER_REQUEST_CODE.
     */
    private final static int WEB_VERIFY_REQUEST_CODE = 119;
    private final static int REGISTER_REQUEST_CODE = 102;
    private String loginChannel;
    /**
     * Builds the ticket-login URL from the account, channel, fromAction, the provider's source id
     * and app key, and the SDK token, then sends it as a GET. RequestCallback receives the reply,
     * and the activity does not wait for it.
     */
    private void showWebVerify(final String fromAction) {
        String mSermiUrl = String.format(UrlConstants.TICKET_LOGIN_URL, this.loginAccount, this.loginChannel,
                fromAction, Integer.valueOf(defaultSortProvider.sourceId), defaultSortProvider.appKey,
                LoginSdk.getSdkToken(this));
        RequestCallback task = new RequestCallback(this);
        HttpClientTask.doGet(mSermiUrl, task,false);

    }


    private String getResourceString(int resid) {
        return getResources().getString(resid);
    }

    /**
     * Shows a message with the security-notice title. The OK button uses ErrorOkListener, and
     * nothing is shown while the activity is finishing.
     */
    private void showErrorDialog(final String errorText) {
        if (!isFinishing()) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setMessage(errorText);
            builder.setTitle(getResourceString(R.string.anquantishi));
            builder.create();
            builder.setPositiveButton(android.R.string.ok, new ErrorOkListener(this));
            // An exception from show is caught and printed, so a failed dialog cannot crash the
            // login flow.
            try{
                builder.show();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


        /*
         * 处理网页验证与注册页面返回的结果
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {

            // The two request codes are checked independently. Each check also requires RESULT_OK,
            // so a cancelled browser or registration screen changes nothing.
            super.onActivityResult(requestCode, resultCode, data);

            if (requestCode == WEB_VERIFY_REQUEST_CODE && resultCode == RESULT_OK) {

                // A successful web check without result data is ignored.
                if (data == null) {
                    return;
                }
                String tk = data.getStringExtra("");
                String uInfo = data.getStringExtra("UserInfo");
                // The SDK session is cleared and the login type is stored as "unitLogin" before
                // handleLoginResult saves the user returned by the browser page.
                LoginSdk.clearSession(this);
                SettingsStore.putString("SettingLoginType", "unitLogin");
                handleLoginResult(tk, uInfo);
            }

            if (requestCode == REGISTER_REQUEST_CODE && resultCode == RESULT_OK) {
                if(data == null){
                    return;
                }

                // Registration reports its outcome through the "action" extra. "fastLogin" starts
                // a fast login, and "success" passes the returned ticket to showWebVerify as
                // fromAction.
                String action = data.getStringExtra("action");
                if(action.equalsIgnoreCase("fastLogin")){
                    fastLogin();
                }

                if(action.equalsIgnoreCase("success")){
                    String ticket = data.getStringExtra("ticket");
                    showWebVerify(ticket);
                }
            }
        }


        /**
         * Saves the user only when UserInfo.parse returns an object. The broadcast and the handler
         * message are sent in every case, so listeners are told even when parsing fails.
         */
        private void handleLoginResult(final String tk,
                                       final String uInfo) {
            boolean success = false;
            UserInfo userInfo = UserInfo.parse(uInfo);
            if (userInfo != null) {
                SettingsStore.putString("SettingUserToken", userInfo.token);
                SettingsStore.putString("SettingCmfuToken", tk);
                userInfo.setSortProvider(defaultSortProvider);
                // Both tokens are written to settings and to BookStore before the provider is
                // reset and the bookshelf and app user are loaded for the new uid.
                BookStore.saveUser(userInfo.uid, userInfo.token, tk);

                defaultSortProvider.reset();

                BookShelfQuery.loadUser(userInfo.uid);
                app.loadUser();
            }

            // The completion broadcast carries the current session ticket, whether or not a user
            // was saved above.
            Intent intent = new Intent("com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE");
            intent.putExtra("", Session.getTicket());
            this.sendBroadcast(intent);


            // Success needs both strings to be non-null and non-empty. For example, tk "t1" with
            // an empty uInfo gives false, so arg1 becomes -1; tk "t1" with a non-empty uInfo gives
            // true and arg1 0.
            success = (tk != null && tk.length() > 0 && uInfo != null && uInfo.length() > 0);
            Message message = new Message();
            // 登录完成消息
            message.what = 1006;
            message.arg1 = success ? 0 : -1;
            handler.sendMessage(message);

        }

        /**
         * 捕捉返回事件按钮，按返回键时关闭登录页面
         */
        @Override
        public boolean onKeyDown(final int keyCode, final KeyEvent event) {
            // The back key finishes the popup and reports the event as handled. For any other key
            // the method returns false and does not call the superclass.
            boolean handled = false;
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    handled = true;
            }
            return handled;
        }

    /* 供登录页面各监听器调用的辅助方法 */

    static String getLoginAccount(LoginPopupwindowActivity activity) {
        // The static helpers below let listener classes that hold this activity read its private
        // fields and call its private methods.
        return activity.loginAccount;
    }

    static LoadingDialog getLoadingDialog(LoginPopupwindowActivity activity) {
        return activity.loadingDialog;
    }

    static void startRegister(LoginPopupwindowActivity activity) {
        activity.openRegister();
    }

    static void startWebVerify(LoginPopupwindowActivity activity, String fromAction) {
        activity.showWebVerify(fromAction);
    }

    static EditText getCodeEdit(LoginPopupwindowActivity activity) {
        return activity.codeEdit;
    }

    static String getLoginChannel(LoginPopupwindowActivity activity) {
        return activity.loginChannel;
    }

    static TextView getSendCodeButton(LoginPopupwindowActivity activity) {
        return activity.sendCodeButton;
    }

    static void startFastLogin(LoginPopupwindowActivity activity) {
        activity.fastLogin();
    }

    /** 打开网页验证页面 */
    static void openBrowserVerify(LoginPopupwindowActivity activity, String url) {
        // A null url opens nothing. Otherwise BrowserActivity opens without its bottom bar, and
        // its result arrives under WEB_VERIFY_REQUEST_CODE.
        if (url != null) {
            Intent intent = new Intent();
            intent.setClass(activity, BrowserActivity.class);
            intent.putExtra("Url", url);
            intent.putExtra("isShowBottom", false);
            activity.startActivityForResult(intent, WEB_VERIFY_REQUEST_CODE);
        }
    }

    /**
     * Lets callback classes send a login result through the same save, broadcast and message path
     * as the web verification result.
     */
    static void dispatchLoginResult(LoginPopupwindowActivity activity, String tk, String uInfo) {
        activity.handleLoginResult(tk, uInfo);
    }

    static String getStringResource(LoginPopupwindowActivity activity, int resid) {
        return activity.getResourceString(resid);
    }

    /** 把光标移到输入框文字末尾 */
    static void moveCursorToEnd(EditText editText) {
        CharSequence text = editText.getText();
        // The cursor moves only when the text is Spannable. For example, "abc" puts it at 3; other
        // text leaves the selection unchanged.
        if (text instanceof Spannable) {
            Selection.setSelection((Spannable) text, text.length());
        }
    }

    static void dismissLoadingDialog(LoginPopupwindowActivity activity) {
        if (activity.loadingDialog != null) {
            // An exception from dismiss is caught and printed, so a dialog that cannot be
            // dismissed does not stop the caller.
            try {
                activity.loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static void showError(LoginPopupwindowActivity activity, String errorText) {
        activity.showErrorDialog(errorText);
    }

    /** 使用账号和密码登录 */
    static void startAccountLogin(LoginPopupwindowActivity activity, String account, String password) {
        // Mirrors fastLogin but sets loginPending to true and sends the account and password.
        // Offline, no request is made and an error dialog explains why.
        if (activity.loadingDialog != null) {
            activity.loadingDialog.setMessage(activity.getResourceString(R.string.dengluzhong));
        }
        if (HttpClientHolder.isNetworkAvailable(activity)) {
            activity.lastLoginTime = System.currentTimeMillis();
            activity.loginPending = true;
            LoginSdk.accountLogin(activity, account, password, activity.loginCallback);
            LoginRecorder.record("");
        } else {
            activity.showErrorDialog(activity.getResourceString(R.string.lianwangshibai_jianchawangluo));
        }
    }

    /**
     * Returns the value fixed in the field, since the shown code never reassigns it.
     */
    static String getLoginType(LoginPopupwindowActivity activity) {
        return activity.loginType;
    }
}
