/*
 * Shows a dialog-styled card top-up activity that displays the logged-in account name and
 * instructions, and collects a card number and password in two fields. The confirm and cancel
 * listeners are created as field initializers, so they exist before onCreate runs; onCreate then
 * attaches them to the two buttons. The static getters let outside code read both input fields and
 * the progress dialog, which is configured here but not shown. The root layout is sized to 85
 * percent of the display width.
 */
package com.quararex.cloudary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.cloudary.basetype.UserAccount;

import unnamed.SDCardCancelListener;
import unnamed.SDCardConfirmListener;

public class PageSDCardRecharge extends Activity {
	
	public static EditText get_UsernameEdit(PageSDCardRecharge activity) { return activity.usernameEdit; }
	public static EditText get_PasswordEdit(PageSDCardRecharge activity) { return activity.passwordEdit; }
	public static ProgressDialog get_ProgressDialog(PageSDCardRecharge activity) { return activity.progressDialog; }
	
	private LinearLayout.LayoutParams linearLayoutP;
	private ImageView titleImage;
	private TextView titleText;
	private TextView contentTextView1;
	private TextView contentTextView2;
	private EditText usernameEdit;
	private EditText passwordEdit;
	private Button leftButton;
	private Button rightButton;
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_sdcardrecharge_dialog);
		
		/* get message dialog. */
		progressDialog = new ProgressDialog(this);
		// The title is set to an empty string, so only the connecting message text is shown when
		// the dialog is displayed.
		progressDialog.setTitle("");
		progressDialog.setMessage("正在连接 请稍候...");
		titleImage = (ImageView)findViewById(R.id.custom_dialog_title_icon);
		titleText = (TextView)findViewById(R.id.custom_dialog_title_text);
		contentTextView1 = (TextView)findViewById(R.id.custom_sdcardrecharge_dialog_message1);
		contentTextView2 = (TextView)findViewById(R.id.custom_sdcardrecharge_dialog_message2);
		usernameEdit = (EditText)findViewById(R.id.custom_textview_edit_username);
		passwordEdit = (EditText)findViewById(R.id.custom_textview_edit_userpass);
		leftButton = (Button)findViewById(R.id.custom_dialog_bottom_left_btn);
		rightButton = (Button)findViewById(R.id.custom_dialog_bottom_right_btn);
		titleImage.setBackgroundResource(R.drawable.custom_warning_icon);
		titleText.setText("示例娱乐卡充值");
		// The login name is read once, when the activity is created. The text is not updated if
		// the account changes while this screen is open.
		contentTextView1.setText("您要充值的账号为：" + UserAccount.getLoginName());
		contentTextView2.setText("\u8bf4\u660e\uff1a\n1\uff0c\u793a\u4f8b\u5361\u5361\u53f7\u548c\u5bc6\u7801\uff0c\u9664\u524d\u4e94\u4f4d\u5b58\u5728\u82f1\u6587\u5b57\u6bcd \uff08 \u4e14\u4e0d\u5305\u542b IheO \uff09\u5916\uff0c\u5176\u4f59\u7686\u4e3a\u963f\u62c9\u4f2f\u6570\u5b57\u3002\n2\uff0c\u60a8\u53ef\u4ee5\u5230\u60a8\u8eab\u8fb9\u7684\u7f51\u7edc\u6216\u8005\u62a5\u520a\u4ead\u8d2d\u4e70\u793a\u4f8b\u5361\u3002");
		leftButton.setText("充值");
		leftButton.setOnClickListener(confirmListener);		
		rightButton.setText("取消");
		rightButton.setOnClickListener(cancelListener);
		
		/* set dialog width. */
		Display display = getWindowManager().getDefaultDisplay();		
		linearLayoutP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// This uses the same 85 percent rule as the phone top-up page, for example a
		// 720-pixel-wide display gives a 612-pixel layout.
		linearLayoutP.width = (int)((double)display.getWidth() * 0.85D);	
		findViewById(R.id.custom_login_dialog_layout).setLayoutParams(linearLayoutP);
	}
	
	/**
	 * Field initializers run during construction, before onCreate. At that point the listeners
	 * already hold this activity, but its views are still null, so they are only usable once
	 * onCreate has attached them to the buttons.
	 */
	View.OnClickListener confirmListener = new SDCardConfirmListener(this);	
	View.OnClickListener cancelListener = new SDCardCancelListener(this);
	
	
}
