/*
 * Drives a login screen with two paths: account plus password, and a mobile login through OpenApi.
 * Both paths first require the privacy flag, which is persisted under the "authorizationt"
 * preference. Without it they open PagePrivacy, and onResume re-reads the flag when the screen
 * comes back. OpenApi then answers through this activity's callback methods. Depending on the
 * answer, they start a LoginTask with the returned session id, open a verification step
 * (validate-code page, dynamic password, safe card or image code dialog), retry after
 * re-initialising the SDK, or show an error. The busy field marks an attempt in progress and is
 * cleared on most exits.
 */
package com.quararex.cloudary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

import unnamed.AccountStore;
import unnamed.LoginCallback;
import unnamed.MobileLoginCallback;
import unnamed.OpenApi;
import unnamed.MobileLoginResultCallback;
import unnamed.StatPreference;

public class PageLogin extends CommonBaseActivity implements
		MobileLoginResultCallback, MobileLoginCallback, LoginCallback{
	
	unnamed.PfxManager helper;
	EditText accountInput;
	EditText passwordInput;
	ImageView showPwdImage;
	LinearLayout showPwdLayout;
	private Button customLoginButton;
	private Button mobileLoginButton;
	private TextView modifyPwdView;
	private Toast toast;
	/**
	 * Local asset page shown by openPrivacy; licensingFtUrl is used instead when
	 * CloudaryApplication.readingMode is 2.
	 */
	final private String licensingUrl = "file:///android_asset/licensing.html";
	final private String licensingFtUrl = "file:///android_asset/licensing_ft.html";
	private String emptyInputMessage;
	boolean autoLogin;
	ImageView selectClauseImage;
	private TextView clauseView;
	private TextView titlebarNameView;
	/**
	 * Read from the "source" extra, -1 when the extras lack that key; it stays 0 when the intent
	 * carries no extras at all.
	 */
	int source;
	/**
	 * Remembers which path the last attempt took, so onResume can repeat that same path after the
	 * privacy page.
	 */
	boolean mobileLogin;
	
	private LoginTask loginTask;
	/**
	 * Mirrors the "authorizationt" preference: loaded in onCreate, reloaded in onResume after the
	 * privacy page, and written back in onStop.
	 */
	boolean privacyAccepted;
	boolean privacyOpened = false;
	/**
	 * Set by onActivityResult, which runs before onResume, so the onResume that follows a
	 * validate-code result skips the privacy re-check; each login method resets it to false.
	 */
	private boolean returnedFromOtherActivity;
	private SharedPreferences prefs;
	/**
	 * onResume retries the login automatically, after privacy is accepted, only when this is true.
	 */
	boolean resumeLogin = false;
	/**
	 * 是否已经点击过某按钮，needed by Common Login Type and Mobile Login Type
	 */
	boolean busy;
	
	/**
	 * 切换是否同意隐私声明
	 */
	static void togglePrivacyAccepted(PageLogin login) {
		// Flips the flag and swaps the checkbox image together so the two cannot disagree; the new
		// value reaches preferences only in onStop.
		if (login.privacyAccepted) {
			login.selectClauseImage.setBackgroundResource(R.drawable.ic_privacy_normal);
			login.privacyAccepted = false;
		} else {
			login.selectClauseImage.setBackgroundResource(R.drawable.ic_privacy_selected);
			login.privacyAccepted = true;
		}
	}
	
	/**
	 * Uses request code 0, the same code onResult uses; onActivityResult does not check the code
	 * and treats any RESULT_OK reply as a validate-code answer.
	 */
	static void startValidateCode(PageLogin login) {
		login.startActivityForResult(new Intent(login, PageValidateCode.class), 0);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_login);
		busy = false;
		helper = new unnamed.PfxManager(this);
		Intent it = getIntent();
		if(it != null) {
			Bundle b = it.getExtras();
			if(b != null) {
				source = b.getInt("source", -1);
			}
		}
		emptyInputMessage = getString(R.string.login_account_pwd_empty);
		prefs = CloudaryApplication.getCloudaryPrefs();
		privacyAccepted = prefs.getBoolean("authorizationt", false);
		setBackMode(true);
		
		View v = findViewById(R.id.common_titlebar);
		if(v != null) {
			v.setVisibility(View.VISIBLE);
		}
		titlebarNameView = (TextView)findViewById(R.id.common_titlebar_name);
		titlebarNameView.setText(R.string.login_login);
		
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		
		// 添加事件监听
		accountInput = (EditText) findViewById(R.id.login_account);
		passwordInput = (EditText) findViewById(R.id.login_password);
		customLoginButton = (Button) findViewById(R.id.login_custom);
		mobileLoginButton = (Button) findViewById(R.id.login_mobile);
		mobileLoginButton.setTextColor(getResources().getColor(R.color.font_text_deep_grey));
		modifyPwdView = (TextView) findViewById(R.id.login_modify_pwd);
		String pwdStr = getString(R.string.login_forget_pwd);
		SpannableString sp = new SpannableString(pwdStr);
		// Colours only the site name inside the forgot-password text; the span starts at its first
		// occurrence and covers that name's length.
		int index = pwdStr.indexOf("www.reader.example");
		sp.setSpan(new ForegroundColorSpan(Color.rgb(11, 112, 164)), index, index + "www.reader.example".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		modifyPwdView.setText(sp);
		modifyPwdView.setOnClickListener(new OpenWebsiteListener(this));
		
		customLoginButton.setOnClickListener(new LoginClickListener(this));
		
		SpannableString mobileLoginStr = new SpannableString(
				getString(R.string.login_mobile));
		// Colours characters 3 to 5 of the mobile-login label red; the exclusive end index 6
		// requires the string to have at least six characters.
		mobileLoginStr.setSpan(new ForegroundColorSpan(Color.rgb(232, 0, 0)), 3,
				6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mobileLoginButton.setText(mobileLoginStr);
		mobileLoginButton.setOnClickListener(new AltLoginClickListener(this));
		
		showPwdLayout = (LinearLayout) findViewById(R.id.page_login_showpwd);
		showPwdImage = (ImageView) findViewById(R.id.page_login_showpwd_image);
		showPwdLayout
				.setOnClickListener(new PasswordVisibilityListener(this));

		selectClauseImage = (ImageView) findViewById(R.id.page_login_select_clause);
		// Sets the initial checkbox image from the stored flag; onResume and togglePrivacyAccepted
		// repeat this same mapping.
		if (privacyAccepted) {
			selectClauseImage.setBackgroundResource(R.drawable.ic_privacy_selected);
		} else {
			selectClauseImage.setBackgroundResource(R.drawable.ic_privacy_normal);
		}
		selectClauseImage.setOnClickListener(new LoginActionListener(this));
		
		clauseView = (TextView) findViewById(R.id.yuncheng_clause);
		String readClauseStr = getString(R.string.oa_login_read_clause);
		SpannableString sps = new SpannableString(readClauseStr);
		// Colours the clause text from index 4 to its end, leaving the first four characters in
		// the default colour.
		sps.setSpan(new ForegroundColorSpan(Color.rgb(11, 112, 164)), 4,
				readClauseStr.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		clauseView.setText(sps);
		clauseView.setOnClickListener(new LoginRefreshListener(this));
		
		String loginName = UserAccount.getLoginName();
		accountInput.setText(loginName);
		accountInput.setOnClickListener(new AccountSelectAllListener(this));
		passwordInput.setOnClickListener(new PasswordSelectAllListener(this));
	}
	
	
	/**
	 * 打开隐私声明界面，
	 */
	final void openPrivacy() {
		// Clears busy because no request is sent on this path; privacyOpened tells onResume to
		// re-read the stored flag when this screen returns.
		busy = false;
		privacyOpened = true;

		Intent intent = new Intent(PageLogin.this, PagePrivacy.class);
		if (CloudaryApplication.readingMode == 2) {
			intent.putExtra("intent_extra_webview_url",
					licensingFtUrl);
		} else {
			intent.putExtra("intent_extra_webview_url",
					licensingUrl);
		}
		startActivity(intent);

	}
	
	String account;
	private String password;
	
	/**
	 * Checks input first, then privacy, then network, and only then calls OpenApi.loginByUserId
	 * with this activity as callback.
	 */
	final void loginWithPassword(){
		returnedFromOtherActivity = false;
		mobileLogin = false;
		// Both values are trimmed and passed through DensityUtil.cleanInput; they are kept in
		// fields because onError resends them when it retries.
		account = DensityUtil.cleanInput(accountInput.getText().toString().trim());
		password = DensityUtil.cleanInput(passwordInput.getText().toString().trim());

		// An empty account or password stops here with a toast, and busy is cleared so another
		// attempt can start.
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			DensityUtil.showToast(PageLogin.this, toast, emptyInputMessage);
			busy = false;
			return;
		} else {
			if (!privacyAccepted) {
				// Without consent the typed values stay in the fields; onResume resends them once
				// consent is stored, but only if resumeLogin is set.
				openPrivacy();
			} else {
				if (!DensityUtil.isNetworkAvailable()) {
					busy = false;
					DensityUtil.showToast(PageLogin.this, toast,
							getString(R.string.network_connection_error));
					return;
				}
				showLoadingDialog(getString(R.string.login_snda_logining), null);
				OpenApi.loginByUserId(this, account, password, this);
				bindEditText(passwordInput);
			}
		}
	}
	
	/**
	 * Uses the same privacy and network gates as loginWithPassword but has no input check; it
	 * stores login mode "1" through AccountStore before calling OpenApi.tryMobileLogin.
	 */
	final void loginWithMobile(){
		returnedFromOtherActivity = false;
		mobileLogin = true;
		if (!privacyAccepted) {
			openPrivacy();
		} else {
			if (!DensityUtil.isNetworkAvailable()) {
				busy = false;
				DensityUtil.showToast(PageLogin.this, toast,
						getString(R.string.network_connection_error));
				return;
			} else {
				showLoadingDialog(getString(R.string.login_mobile_ing), null);
				AccountStore.setLoginMode(this, "1");
				OpenApi.tryMobileLogin(PageLogin.this, this);
				bindEditText(passwordInput);
			}
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Runs the privacy re-check only after a return from the privacy page, not after a
		// validate-code result. It refreshes the checkbox image from preferences and, with consent
		// and resumeLogin set, repeats the last chosen login path.
		if(!returnedFromOtherActivity) {
			if(privacyOpened) {
				privacyAccepted = prefs.getBoolean("authorizationt", false);
				if (privacyAccepted) {
					selectClauseImage.setBackgroundResource(R.drawable.ic_privacy_selected);
				} else {
					selectClauseImage.setBackgroundResource(R.drawable.ic_privacy_normal);
				}
				if(privacyAccepted) {
					if(resumeLogin) {
						if(mobileLogin) {
							loginWithMobile();
						} 
						else {
							loginWithPassword();
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override  
    protected void onStop() { 
       super.onStop();
       
       // Cancels an unfinished LoginTask only when the activity is really finishing, so a task
       // keeps running across a plain stop.
       if(isFinishing()) {
			if(loginTask != null) {
				if(loginTask.getStatus() != AsyncTask.Status.FINISHED) {
					loginTask.cancel(true);
					loginTask = null;
				}
			}
		}
		// Runs on every stop, including the stop caused by openPrivacy starting the privacy page.
		SharedPreferences.Editor e = prefs.edit();
		e.putBoolean("authorizationt", privacyAccepted);
		e.commit();
		
	} 
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data){  
       //处理结果 
		returnedFromOtherActivity = true;
       // Only a RESULT_OK reply is used: its sessionId extra replaces any unfinished LoginTask
       // with a new one of type "fast". Other result codes reach only the superclass call.
       if(resultCode == Activity.RESULT_OK){  
           Bundle b = data.getExtras();
           
           b.getString("uuid");
           String sessionId = b.getString("sessionId");
           if(loginTask != null) {
				if(loginTask.getStatus() != AsyncTask.Status.FINISHED) {
					loginTask.cancel(true);
				}
			}
           loginTask = new LoginTask(this, this, sessionId);
           loginTask.setType("fast");
           loginTask.execute(new Void[] { });
       } 
       super.onActivityResult(requestCode, resultCode, data);  
    } 

	@Override
	public final void onResult(int code, String message, String detail, String sessionId) {
		// Code -10801099 re-initialises the SDK and repeats the mobile login under a fresh loading
		// dialog; busy is still cleared at the end of this method.
		if(code == -10801099) {
			dismissLoadingDialog();
			OpenApi.initSdk(this);
			showLoadingDialog(getString(R.string.login_mobile_ing), null);
			OpenApi.tryMobileLogin(PageLogin.this, PageLogin.this);
		}
		else if(code == -10801101 || code == -10801004) {
			dismissLoadingDialog();
			Intent vIntent = new Intent(this, PageValidateCode.class);
			startActivityForResult(vIntent, 0);
		}else {
			// Success needs both code 0 and a non-empty sessionId; code 0 with a null or empty id
			// is reported as a failure.
			boolean loggedIn = false;
			if(code == 0) {
				if(sessionId != null && sessionId.length() != 0) {
					loggedIn = true;
				}
			}
			// 登录成功且拿到sessionId时，继续获取登录信息
			if(loggedIn) {
				
				// A still-running task is cancelled before it is replaced, so a cancelled
				// AsyncTask does not deliver its result alongside the new one.
				if(loginTask != null) {
					if(loginTask.getStatus() != AsyncTask.Status.FINISHED) {
						loginTask.cancel(true);
					}
				}
				loginTask = new LoginTask(this, this, sessionId);
				loginTask.setType("fast");
				loginTask.execute(new Void[] { });
			}else{
				dismissLoadingDialog();
				Toast.makeText(this, getErrorMessage(code, message),
						Toast.LENGTH_SHORT).show();
				OpenApi.loginFeedBack(this, false, -1, null);
			}

		}
		
		// Runs on every branch, including the two that start a new request or a new page.
		busy = false;
	}

	@Override
	public final void onError(int code, String message, String sessionId) {
		// Retries the password login with the account and password kept by loginWithPassword,
		// after the SDK is re-initialised.
		if(code == -10801099) {
			dismissLoadingDialog();
			OpenApi.initSdk(this);
			showLoadingDialog(getString(R.string.login_snda_logining), null);
			OpenApi.loginByUserId(this, account, password, this);
		} else {
			boolean loggedIn = false;
			if(code == 0) {
				if(sessionId != null && sessionId.length() != 0) {
					loggedIn = true;
				}
			}
			// 登录成功且拿到sessionId时，继续获取登录信息
			if(loggedIn) {
				if(loginTask != null) {
					if(loginTask.getStatus() != AsyncTask.Status.FINISHED) {
						loginTask.cancel(true);
					}
				}
				loginTask = new LoginTask(this, this, sessionId);
				// Uses the same success test as onResult, but the task is typed "pwd" instead of
				// "fast".
				loginTask.setType("pwd");
				loginTask.execute(new Void[] { });
			}else{
				dismissLoadingDialog();
				Toast.makeText(this, getErrorMessage(code, message),
						Toast.LENGTH_SHORT).show();
				OpenApi.loginFeedBack(this, false, -1, null);
			}
		}
		
		busy = false;
	}

	/**
	 * Records every failure with StatPreference before choosing the text. For example, code
	 * -10801002 with message "x" is logged as "code=-10801002,message=x" under key "-10801002",
	 * and the method returns the network-settings string.
	 */
	private String getErrorMessage(int code, String message) {
		String msg = "code=" + code
			+ ",message=" + message;
		String key = String
			.valueOf(code);
		StatPreference.getInstance().recordResultDetail("fail", "default", msg,
				key);
		switch (code) {
			case -10801304://当前没有网络连接
			case -10801002://网络异常
				message = getString(R.string.network_connection_error_please_check_settings);
				break;
			default:
				break;
		}
		// Any message containing this host name is also replaced by the network-settings text,
		// whatever the code; otherwise the server message is shown unchanged.
		if(message.indexOf("woa.auth.example") != -1) {
			message = getString(R.string.network_connection_error_please_check_settings);
		}
		return message;
	}

	@Override
	public final void onSuccess(int code, final String message, String sessionId, final String[] cardPositions) {
		// The session id is kept in challenge for the dialog step that follows.
		challenge = sessionId;
		switch(code) {
			case -10801030 : { 
				// The safe-card dialog gets null passwords, so its inputs start empty.
				dismissLoadingDialog();
				// 安全卡验证
					showSafeCardDialog(cardPositions, null);
				}break;
			default :{
				dismissLoadingDialog();
				Toast.makeText(this, getErrorMessage(code, message),
						Toast.LENGTH_SHORT).show();
				OpenApi.loginFeedBack(this, false, -1, null);
			}break;
		}
		
		busy = false;
	}
	
	String challenge;
	
	public void showDynamicPwdDialog(String challenge, String dynamicPwdKey) {
		
		// Nothing is shown when both arguments are empty; a non-empty challenge takes priority
		// over dynamicPwdKey.
		if(TextUtils.isEmpty(dynamicPwdKey) && TextUtils.isEmpty(challenge)) {
			return;
		}
		TableLayout main = new TableLayout(this) ;
		main.setStretchAllColumns(true);
		main.setPadding(10, 0, 10, 0);
		// Input ids start at 10: the challenge form uses only 10, and the key form uses 10 plus
		// the character position.
		int index = 10;
		if(!TextUtils.isEmpty(challenge)) {
			TextView name = new TextView(this);
			name.setTextColor(Color.WHITE);
			name.setText(getString(R.string.oa_login_input_challage)+challenge);
			main.addView(name);
			name = new TextView(this);
			name.setTextColor(Color.WHITE);
			name.setText(getString(R.string.oa_login_input_dynamic_pwd));
			main.addView(name);
			EditText editText = new EditText(this);
			// DigitsKeyListener limits typing to digits.
			editText.setKeyListener(new DigitsKeyListener());
			editText.setId(index);
			main.addView(editText);
		} else {
			TableLayout nameTable = new TableLayout(this);
			nameTable.setStretchAllColumns(true);
			nameTable.setShrinkAllColumns(true);
			if(!TextUtils.isEmpty(dynamicPwdKey)) {
				// Row 0 shows each character of the key, and row 1 puts a one-digit input under
				// it; a three-character key gives inputs with ids 10, 11 and 12.
				for(int i = 0;i<2;i++) {
					TableRow tr = new TableRow(this);
					tr.setGravity(Gravity.CENTER_HORIZONTAL);
					char[] c = dynamicPwdKey.toCharArray();
					for(int j = 0;j<c.length;j++) {
						if(i == 0) {
							TextView name = new TextView(this);
							name.setTextColor(Color.WHITE);
							name.setText(String.valueOf(c[j]));
							name.setGravity(Gravity.CENTER_HORIZONTAL);
							tr.addView(name);
						} else {
							EditText editText = new EditText(this);
							editText.setId(index+j);
							InputFilter[] iFilterArray = new InputFilter[1];
							iFilterArray[0] = new InputFilter.LengthFilter(1);
							editText.setFilters(iFilterArray);
							editText.setKeyListener(new DigitsKeyListener());
							editText.setGravity(Gravity.CENTER_HORIZONTAL);
							tr.addView(editText);
						}
					}
					nameTable.addView(tr, new TableLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				}
				main.addView(nameTable);
				TextView name = new TextView(this);
				name.setTextColor(Color.WHITE);
				name.setText(getString(R.string.oa_login_input_dynamic_pwd_confirm));
				main.addView(name);
			} else {
				return;
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.oa_login_dynamic_secret_treasure));
		builder.setView(main);
		final TableLayout fView = main;
		// The confirm listener receives the same table, challenge and key as built above.
		builder.setPositiveButton(getString(R.string.common_confirm), new LoginNumberDialogListener(this, challenge, fView, dynamicPwdKey));
		builder.setNegativeButton(getString(R.string.common_cancel), new LoginCancelDialogListener(this));
		// Not cancelable: back or an outside touch does not close the dialog, only its two buttons
		// do.
		builder.setCancelable(false);
		builder.show();
	}

	public void showSafeCardDialog(String cardPositions[], String passwords[]) {
		// A null cardPositions shows no dialog at all.
		if(cardPositions != null) {
			String key = "";
			for(int i=0;i<cardPositions.length;i++) {
				key += ","+cardPositions[i];
			}
			TableLayout main = new TableLayout(this) ;

			main.setStretchAllColumns(true);
			main.setPadding(10, 0, 10, 0);
			// Row 0 labels each card position, and row 1 gives a two-digit input with id 10+j.
			// passwords[j] prefills an input only when present and non-empty, so a shorter
			// passwords array leaves the remaining inputs empty.
			for(int i = 0;i<2;i++) {
				TableRow tr = new TableRow(this);
				tr.setGravity(Gravity.CENTER_HORIZONTAL);
				for(int j = 0;j<cardPositions.length;j++) {
					if(i == 0) {
						TextView name = new TextView(this);
						name.setTextColor(Color.WHITE);
						name.setText(cardPositions[j]);
						name.setGravity(Gravity.CENTER_HORIZONTAL);
						tr.addView(name);
					} else {
						EditText editText = new EditText(this);
						editText.setId(10+j);
						if(passwords != null && passwords.length > j && !TextUtils.isEmpty(passwords[j])) {
							editText.getText().append(passwords[j]);
						}
						InputFilter[] iFilterArray = new InputFilter[1];
						iFilterArray[0] = new InputFilter.LengthFilter(2);
						editText.setFilters(iFilterArray);
						editText.setKeyListener(new DigitsKeyListener());
						editText.setGravity(Gravity.CENTER_HORIZONTAL);
						tr.addView(editText);
					}
				}
				main.addView(tr, new TableLayout.LayoutParams(
								LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.oa_login_input_safe_card_num));
			builder.setView(main);
			final TableLayout fView = main;	
			builder.setPositiveButton(getString(R.string.common_confirm), new ThreeFieldLoginListener(this, fView, cardPositions));
			builder.setNegativeButton(getString(R.string.common_cancel), new LoginDialogCancelListener(this));
			builder.setCancelable(false);
			builder.show();
		}
	}


	@Override
	public final void onLoginResult(int code, String message, String sessionId, String dynamicData) {
		// Every branch overwrites challenge with sessionId before any dialog may need it.
		challenge = sessionId;
		switch(code) {
			case -10801010 : //锁密码
				{
					dismissLoadingDialog();
					// dynamicData is passed as the key argument, so the per-character grid form is
					// built.
					showDynamicPwdDialog(null, dynamicData);
				}
				break;
			case -10801020 : //宝令挑战码
				{
					// 宝令挑战码，dynamicData是挑战码，弹出dialog输入宝令
					dismissLoadingDialog();
					showDynamicPwdDialog(dynamicData, null);
				}
				break;
			default : 
				dismissLoadingDialog();
				Toast.makeText(this, getErrorMessage(code, message),
						Toast.LENGTH_SHORT).show();
				OpenApi.loginFeedBack(this, false, -1, null);
		}
		busy = false;

	}
	
	@Override
	public final void onVerifyResult(int code, String message, String sessionId, String imageUrl) {
		challenge = sessionId;
		switch(code) {
			case -10801032 : //验证码验证
				{
					dismissLoadingDialog();
					// Builds a two-row dialog: a WebView that loads imageUrl, and a free-text
					// input that is handed to LoginConfirmListener.
					TableLayout main = new TableLayout(this) ;
					main.setStretchAllColumns(true);
					main.setPadding(10, 0, 10, 0);
					final TableRow tr = new TableRow(this);
					tr.setGravity(Gravity.CENTER_HORIZONTAL);
					WebView wv = new WebView(this);
					wv.loadUrl(imageUrl);
					tr.addView(wv);
					main.addView(tr, new TableLayout.LayoutParams(
									LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					
					final TableRow tr1 = new TableRow(this);
					tr1.setGravity(Gravity.CENTER_HORIZONTAL);
					EditText editText = new EditText(this);
					tr1.addView(editText);
					main.addView(tr1, new TableLayout.LayoutParams(
									LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("验证码");
					builder.setView(main);
					final EditText fView = editText;	
					builder.setPositiveButton("确定", new LoginConfirmListener(this, fView));
					builder.setNegativeButton("取消", new AccountCancelDialogListener(this));
					builder.setCancelable(false);
					builder.show();
					
				}
				break;
			default : 
				dismissLoadingDialog();
				Toast.makeText(this, getErrorMessage(code, message),
						Toast.LENGTH_SHORT).show();
				OpenApi.loginFeedBack(this, false, -1, null);
				// busy is cleared only on this failure branch; while the image dialog is open it
				// keeps its previous value.
				busy = false;
		}
	}

}
