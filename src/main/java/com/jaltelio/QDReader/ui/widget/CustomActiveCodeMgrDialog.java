/*
 * Runs a dialog-style activity through three states taken from the DIALOG_STATUS extra: 0 asks the
 * user to log in, 1 takes an activation code and submits it for exchange, and 2 shows the result
 * message. updateViews sets visibility and text for the current state and is re-run on create, on
 * resume and after a successful login, which moves state 0 to 1. Button clicks act according to
 * the same state. Static package methods give other classes access to updateViews, the network
 * error text and the loading dialog.
 */
package com.jaltelio.QDReader.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.json.ActiveCodeTask;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.MainGroupActivity;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.woa.LoginPopupwindowActivity;
import com.quararex.cloudary.R;

import org.json.JSONObject;

public class CustomActiveCodeMgrDialog extends BaseActivity implements
		View.OnClickListener {

	TextView titleText;
	TextView contentText;
	TextView exceptionNoticeText;
	TextView otherNoticeText;
	EditText activeCodeInput;
	LinearLayout buttonsLayout;
	TextView okButton;
	TextView cancelButton;
	ActiveCodeTask activeCodeTask;
	/**
	 * 0, 1 or 2 select a state; with -1 or any other value, updateViews changes nothing and
	 * neither button acts.
	 */
	public int dialogStatus = -1;
	/**
	 * These fields are read by updateViews; nothing in this class assigns them.
	 */
	boolean hasException = false;
	boolean hasNotice = false;
	String exceptionMessage;
	JSONObject resultJson;
	private LoadingDialog loadingDialog;
	Handler uiHandler = new DialogHandler(this);

	static void updateViewsOf(CustomActiveCodeMgrDialog dialog) {
		dialog.updateViews();
	}

	static String getNetworkErrorText(CustomActiveCodeMgrDialog dialog) {
		return dialog.loadString(R.string.jiazai_shibai_jianchawangluo);
	}

	static LoadingDialog getLoadingDialog(CustomActiveCodeMgrDialog dialog) {
		return dialog.loadingDialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_activecodemgr_dialog);
		// Defaults to -1 when the starting intent has no DIALOG_STATUS extra.
		dialogStatus = getIntent().getIntExtra("DIALOG_STATUS", -1);
		titleText = (TextView) findViewById(R.id.title);
		contentText = (TextView) findViewById(R.id.content);

		exceptionNoticeText = (TextView) findViewById(R.id.exception_notice_txt);
		otherNoticeText = (TextView) findViewById(R.id.other_notice_txt);
		activeCodeInput = (EditText) findViewById(R.id.active_code_input_edit);
		buttonsLayout = (LinearLayout) findViewById(R.id.btns_layout);
		okButton = (TextView) findViewById(R.id.ok_btn);
		cancelButton = (TextView) findViewById(R.id.cancel_btn);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		loadingDialog = new LoadingDialog(this, R.style.loadingDialog);
		updateViews();
	}

	private void updateViews() {
		if (dialogStatus == 0) {
			titleText.setVisibility(View.VISIBLE);
			contentText.setVisibility(View.VISIBLE);
			otherNoticeText.setVisibility(View.VISIBLE);
			exceptionNoticeText.setVisibility(View.GONE);
			activeCodeInput.setVisibility(View.GONE);
			buttonsLayout.setVisibility(View.VISIBLE);
			okButton.setText(loadString(R.string.like_denglu));
			cancelButton.setText(loadString(R.string.shaohou_zaishuo));
			titleText.setText(loadString(R.string.shuru_jihuoma_duihuan_qidianbi));
			contentText.setText(loadString(R.string.M_shang_huodong));

		} else if (dialogStatus == 1) {
			titleText.setVisibility(View.VISIBLE);
			contentText.setVisibility(View.GONE);
			otherNoticeText.setVisibility(View.VISIBLE);
			activeCodeInput.setVisibility(View.VISIBLE);
			buttonsLayout.setVisibility(View.VISIBLE);
			titleText.setText(loadString(R.string.jihuoma_lijiduihuan));
			// If hasNotice and hasException are both true, the notice view keeps whatever
			// visibility it had before.
			if (!hasNotice) {
				exceptionNoticeText.setVisibility(View.GONE);
			} else {
				if (hasNotice && !hasException) {
					exceptionNoticeText.setVisibility(View.VISIBLE);
					exceptionNoticeText.setText(exceptionMessage);
				}
			}
			okButton.setText(loadString(R.string.queding));
			cancelButton.setText(loadString(R.string.quxiao));

		} else if (dialogStatus == 2) {
			titleText.setVisibility(View.VISIBLE);
			contentText.setVisibility(View.VISIBLE);
			otherNoticeText.setVisibility(View.GONE);
			exceptionNoticeText.setVisibility(View.GONE);
			activeCodeInput.setVisibility(View.GONE);
			buttonsLayout.setVisibility(View.VISIBLE);
			okButton.setVisibility(View.GONE);
			cancelButton.setText(loadString(R.string.wozhidaole));
			// Without a result, the title and content keep their earlier text.
			if (resultJson != null) {
				titleText.setText(loadString(R.string.gongxi_huode));
				contentText.setText(resultJson.optString("Message"));
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ok_btn) {
			if (dialogStatus == 0) {
				Intent intent = new Intent(CustomActiveCodeMgrDialog.this,
						LoginPopupwindowActivity.class);
				// Request code 0 is what onActivityResult checks to move to state 1.
				startActivityForResult(intent, 0);
			} else if (dialogStatus == 1) {

				if (!HttpClientHolder.isNetworkAvailable(CustomActiveCodeMgrDialog.this)) {
					Toast.makeText(CustomActiveCodeMgrDialog.this,
							getString(R.string.jiazai_shibai_jianchawangluo), Toast.LENGTH_LONG)
							.show();
				} else {
					// Created once and kept, while each click submits a new
					// ActiveCodeExchangeTask.
					if (activeCodeTask == null) {
						activeCodeTask = new ActiveCodeTask(
								CustomActiveCodeMgrDialog.this);
					}
					if (loadingDialog != null) {
						loadingDialog.showLoading("");
					}
					// The trimmed text is submitted even when it is empty.
					String jihuoma = activeCodeInput.getText().toString().trim();

					submitTask(new ActiveCodeExchangeTask(CustomActiveCodeMgrDialog.this, jihuoma));
				}
			}

		} else if (v.getId() == R.id.cancel_btn) {
			// In states 0 and 1 cancel only closes; in state 2 it opens MainGroupActivity with
			// MainScreen "3" before closing.
			if (dialogStatus == 0 || dialogStatus == 1) {
				finish();
			} else if (dialogStatus == 2) {
				Intent intent = new Intent(CustomActiveCodeMgrDialog.this,
						MainGroupActivity.class);
				intent.putExtra("MainScreen", "3");
				startActivity(intent);
				finish();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 登录成功后切换到输入激活码界面
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			// Any other request or result code leaves the dialog in state 0.
			dialogStatus = 1;
			updateViews();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateViews();
	}

	private String loadString(int id) {
		return getResources().getString(id);
	}
}
