/*
 * Hosts a UserCenterView, which is built and reloaded in onCreate and reloaded again on every
 * restart. The login receiver is registered in onResume and unregistered in onPause, so it listens
 * only while the screen is in the foreground. The view's onShow and onHide calls are paired the
 * same way.
 */
package com.jaltelio.QDReader.ui.GroupActivity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import com.jaltelio.QDReader.message.MessageConstants;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.MainGroupActivity;
import com.jaltelio.QDReader.ui.v3.view.UserCenterView;

public class UserCenterActivity extends BaseActivity {
	
	UserCenterView userCenterView;
	private BroadcastReceiver loginReceiver = new UserCenterReceiver(this);

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		userCenterView = new UserCenterView(this);
		userCenterView.reload();
		setContentView(userCenterView);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The receiver listens for both the new-task login action and the login action defined in
		// MessageConstants.
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_NEW_TASK_LOGIN_SUCCESS");
		filter.addAction(MessageConstants.loginAction);
		registerReceiver(loginReceiver, filter);
		userCenterView.refreshData();
		userCenterView.onShow();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// This guards against a missing view before reloading. onCreate normally sets it already.
		if(userCenterView == null) {
			userCenterView = new UserCenterView(this);
		}
		userCenterView.reload();
	}

	@Override
	protected void onPause() {
		super.onPause();
		userCenterView.onHide();
		// This unregister balances the register in onResume, so the two calls must stay paired.
		unregisterReceiver(loginReceiver);
	}

	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isExit = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (getParent() != null
					&& getParent() instanceof MainGroupActivity)
				((MainGroupActivity) getParent()).setCurrentTab(0);
			isExit = true;
			break;
		}
		return isExit;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are forwarded, and only once the view
		// exists.
		if(resultCode == RESULT_OK && userCenterView != null)userCenterView.onActivityResult(requestCode, resultCode, data);
	}
}
