/*
 * Builds the registration screen and starts SMS verification as soon as it opens. onCreate sets
 * the layout, looks up the views, hides the verification-code row and attaches listener objects,
 * each built with this activity. The static helpers let those package-level classes reach the
 * private loading dialog and string lookup, and let them move a cursor or show an error dialog.
 * After the login SDK is initialised with the default nickname, password, channel and version,
 * onCreate sets the loading text and asks the SDK for an SMS code, whose result goes to
 * smsCallback.
 */
package com.jaltelio.QDReader.ui.woa;

import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDLoginSDK.sdk.LoginSdkManager;
import com.jaltelio.QDLoginSDK.sdk.api.callback.LoginCallback;
import com.jaltelio.QDLoginSDK.sdk.api.callback.RegisterCallback;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;
import com.quararex.cloudary.R;

public class RegisterActivity extends BaseActivity
{
  /**
   * Both callbacks are built when the activity object is constructed, before onCreate has found
   * any view; smsCallback is the one handed to requestSmsCode at the end of onCreate.
   */
  LoginCallback smsCallback = new SmsCallbackImpl(this);
  RegisterCallback registerCallback = new RegisterCallbackImpl(this);
  View backView;
  EditText nicknameEdit;
  EditText passwordEdit;
  String defaultNickname = "";
  String defaultPassword = "";
  TextView showPassword;
  LinearLayout verifyCodeLayout;
  EditText verifyCodeEdit;
  WebView verifyCodeWebView;
  boolean verifyCodeShown = false;
  TextView loginRegisterBtn;
  CheckBox agreeCheckBox;
  LinearLayout agreeTxtLayout;
  RelativeLayout welcomeLayout;
  boolean agreementChecked = false;
  boolean isRegistering = false;
  private LoadingDialog loadingDialog;
  /**
   * A single listener instance serves all five clickable views wired in onCreate, so it has to
   * tell them apart by the view it receives.
   */
  private View.OnClickListener clickListener = new ClickHandler(this);

  // Static helpers used by the listener and callback classes of this package.
  static void dismissLoadingDialog(RegisterActivity activity)
  {
    // The null check covers calls made before onCreate has created the dialog; exceptions from
    // dismiss are printed and swallowed, so the caller continues.
    if (activity.loadingDialog != null)
    {
      try
      {
        activity.loadingDialog.dismiss();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Gives package classes the private dialog; it is null until onCreate runs.
   */
  static LoadingDialog getLoadingDialog(RegisterActivity activity)
  {
    return activity.loadingDialog;
  }

  /**
   * Forwards to the private loadString so package classes can resolve a string resource id.
   */
  static String loadStringFrom(RegisterActivity activity, int resId)
  {
    return activity.loadString(resId);
  }

  /**
   * Sets a collapsed selection at the text length, so for "abc" the cursor lands at index 3; text
   * that is not Spannable is left unchanged.
   */
  static void moveCursorToEnd(EditText editText)
  {
    CharSequence text = editText.getText();
    if (text instanceof Spannable)
    {
      Selection.setSelection((Spannable) text, text.length());
    }
  }

  static void showErrorDialog(RegisterActivity activity, String message)
  {
    // No dialog is built once the activity is finishing; an exception from show is still caught
    // and printed below.
    if (!activity.isFinishing())
    {
      AlertDialogBuilder builder = new AlertDialogBuilder(activity);
      builder.setMessage(message);
      builder.setTitle(activity.loadString(R.string.anquantishi));
      builder.setSingleButton();
      builder.setPositiveButton(android.R.string.ok, new OkClickListener(activity));
      try
      {
        builder.show();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // requestFeature has to run before setContentView, since Android rejects window features
    // requested after content is set.
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    setContentView(R.layout.register_layout);
    if (this.AppSettings.isThirdPartyBuild())
    {
      this.defaultPassword = "";
    }
    else
    {
      this.defaultPassword = "";
    }
    // Created before any SDK call, so the loading text set below and the static helpers find a
    // dialog.
    this.loadingDialog = new LoadingDialog(this, R.style.loadingDialog);
    this.backView = findViewById(R.id.registerBack);
    this.nicknameEdit = ((EditText)findViewById(R.id.nickname_edittext));
    this.passwordEdit = ((EditText)findViewById(R.id.password_edittext));
    this.showPassword = ((TextView)findViewById(R.id.show_password));
    this.agreeTxtLayout = ((LinearLayout)findViewById(R.id.agree_txt_layout));
    this.agreeCheckBox = ((CheckBox)findViewById(R.id.agree_checkbox));
    this.loginRegisterBtn = ((TextView)findViewById(R.id.login_register_btn));
    this.welcomeLayout = ((RelativeLayout)findViewById(R.id.login_register_welcome_layout));
    this.agreeCheckBox.setChecked(true);
    this.verifyCodeLayout = ((LinearLayout)findViewById(R.id.verifycode_edittext_layout));
    this.verifyCodeEdit = ((EditText)findViewById(R.id.verifycode_edittext));
    this.verifyCodeWebView = ((WebView)findViewById(R.id.verifycode_showview));
    // The verification-code row, its field and its WebView all start hidden, in line with
    // verifyCodeShown starting false.
    this.verifyCodeLayout.setVisibility(View.GONE);
    this.verifyCodeEdit.setVisibility(View.GONE);
    this.verifyCodeWebView.setVisibility(View.GONE);
    this.nicknameEdit.setOnEditorActionListener(new EditorActionHandler(this));
    this.nicknameEdit.setOnFocusChangeListener(new FocusHandler(this));
    this.passwordEdit.addTextChangedListener(new PasswordWatcher(this));
    this.passwordEdit.setOnFocusChangeListener(new PasswordFocusHandler(this));
    this.backView.setOnClickListener(this.clickListener);
    this.welcomeLayout.setOnClickListener(this.clickListener);
    this.loginRegisterBtn.setOnClickListener(this.clickListener);
    this.showPassword.setOnClickListener(this.clickListener);
    this.agreeTxtLayout.setOnClickListener(this.clickListener);
    logPageEvent("", "", "", "RegisterActivity", "", this.AppSettings.statisticsFlag);
    // The SDK is initialised before requestSmsCode is called below, with the defaults, channel and
    // app version from the settings.
    LoginSdkManager.init(this, this.defaultNickname, this.defaultPassword, this.AppSettings.channel, this.AppSettings.appVersion);
    this.loadingDialog.setLoadingText(loadString(R.string.huoqu_yanzhengma_shaohou));
    // Returns at once; the SMS-code result is delivered to smsCallback.
    LoginSdkManager.requestSmsCode(this, this.smsCallback);
  }

  /**
   * Resolves the id through this activity's Resources.
   */
  private String loadString(int resId)
  {
    return getResources().getString(resId);
  }
}
