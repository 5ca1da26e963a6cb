/*
 * Screen offering three carrier choices, a back control and a phone-number-and-password form, all
 * dispatched through one click handler keyed on view id. Each carrier choice shows a toast with
 * its name and then opens a messaging app addressed to that carrier's fixed short number. The
 * login button validates the two inputs in a fixed order, and only when all checks pass does it
 * store the trimmed values in fields and show a toast.
 */
package com.jaltelio.QDReader.ui.woa;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quararex.cloudary.R;

public class FastRegisterActivity extends Activity implements View.OnClickListener {
	private LinearLayout chinaMobileLayout, chinaTelecomLayout, chinaLinkLayout;
	private EditText usernameInput, passwordInput;
	private Button loginButton;
	private LinearLayout backLayout;
	/**
	 * Set only in the login branch of onClick, after validation passes; null until then.
	 */
	private String username, password;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView adds content, so this call has
		// to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fastregister_activity);

		chinaMobileLayout = (LinearLayout) findViewById(R.id.layout_chinamove_register);
		chinaTelecomLayout = (LinearLayout) findViewById(R.id.layout_chinatelecom_register);
		chinaLinkLayout = (LinearLayout) findViewById(R.id.layout_chinalink_register);

		usernameInput = (EditText) findViewById(R.id.et_register_username);
		passwordInput = (EditText) findViewById(R.id.et_register_password);

		loginButton = (Button) findViewById(R.id.button_register_login);
		
		backLayout = (LinearLayout) findViewById(R.id.linearlayout_fastRegister_back);

		// The activity itself is the listener for every clickable view, so onClick must route by
		// view id.
		chinaMobileLayout.setOnClickListener(this);
		chinaTelecomLayout.setOnClickListener(this);
		chinaLinkLayout.setOnClickListener(this);

		loginButton.setOnClickListener(this);
		
		backLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.linearlayout_fastRegister_back:
			finish();
			break;
		case R.id.layout_chinamove_register:

			Toast.makeText(this, "中国移动", Toast.LENGTH_SHORT).show();

			// ACTION_SENDTO with an smsto URI opens a messaging app with the recipient filled in;
			// the empty sms_body leaves the message text for the user to write.
			Uri uri = Uri.parse("smsto:106580808");
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", "");
			startActivity(it);
			break;
		case R.id.layout_chinatelecom_register:

			Toast.makeText(this, "中国电信", Toast.LENGTH_SHORT).show();

			Uri uri3 = Uri.parse("smsto:106554814018");
			Intent it3 = new Intent(Intent.ACTION_SENDTO, uri3);
			it3.putExtra("sms_body", "");
			startActivity(it3);
			break;
		case R.id.layout_chinalink_register:

			Toast.makeText(this, "中国联通", Toast.LENGTH_SHORT).show();

			Uri uri1 = Uri.parse("smsto:10690195808");
			Intent it1 = new Intent(Intent.ACTION_SENDTO, uri1);
			it1.putExtra("sms_body", "");
			startActivity(it1);
			break;
		case R.id.button_register_login:
			// The checks stop at the first failure, so only one toast appears; e.g. a 10-character
			// number skips the password checks and shows the invalid-number message.
			boolean ok = false;
			if (usernameInput.getText().toString().trim().equals("")) {
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				ok = false;
			} else if (usernameInput.getText().toString().trim().length() != 11) {
				Toast.makeText(this, "请输入有效手机号码", Toast.LENGTH_SHORT).show();
				ok = false;
			} else if (passwordInput.getText().toString().trim().equals("")) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
				ok = false;
			} else if (passwordInput.getText().toString().trim().length() < 6
					|| passwordInput.getText().toString().trim().length() > 16) {
				Toast.makeText(this, "请输入有效的密码", Toast.LENGTH_SHORT).show();
				ok = false;
			} else {
				ok = true;
			}
			if (ok) {
				username = usernameInput.getText().toString().trim();
				password = passwordInput.getText().toString().trim();

				if (username != null && password != null) {

					Toast.makeText(this, "获取验证码", Toast.LENGTH_SHORT).show();

				}
			}
			break;

		// Clicks from any other view are ignored.
		default:
			break;
		}

	}
}
