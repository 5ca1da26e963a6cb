/*
 * Picks one of two views based on the login state at creation time. A logged-in user gets a
 * LoggedInFindView, and this path also registers a login-complete receiver; anyone else gets a
 * GuestFindView that is refreshed once. Both views are built with the parent activity as their
 * context. onFollowResult updates only the logged-in view from a result code.
 */
package com.jaltelio.QDReader.ui.GroupActivity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import com.jaltelio.QDReader.ui.state.AppState;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.MainGroupActivity;
import com.jaltelio.QDReader.ui.v3.view.GuestFindView;
import com.jaltelio.QDReader.ui.v3.view.LoggedInFindView;
import com.quararex.cloudary.R;

public class FindActivity extends BaseActivity
{
	GuestFindView unloggedView;
	LoggedInFindView loggedInView;
	private final BroadcastReceiver loginReceiver =  new LoginReceiver(this);
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(AppState.isLoggedIn) {
			loggedInView = new LoggedInFindView(getParent());
			setContentView(loggedInView);
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE");
			registerReceiver(loginReceiver, filter);
		}
		else {
			unloggedView = new GuestFindView(getParent());
			unloggedView.refresh();
			setContentView(unloggedView);
		}
	}
	
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	public void onResume() 
	{
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// loggedInView is set only on the path that registered the receiver.
		if(loggedInView != null) {
			// Unregisters only when the receiver was registered, which is the logged-in path.
			unregisterReceiver(loginReceiver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
		// As in the other tab activities, Back is consumed and the MainGroupActivity parent is
		// returned to tab 0.
		boolean isExit = false;
		switch(keyCode) {	
			case KeyEvent.KEYCODE_BACK:
				if(getParent() != null && getParent() instanceof MainGroupActivity)
				    ((MainGroupActivity)getParent()).setCurrentTab(0);
				isExit = true;
                break;
		}
		return isExit;
    }

	/**
	 * This needs loggedInView, so it may only be called on the logged-in path. Code 124 needs
	 * non-null data and updates content only when the "content" extra is present. Code 126 shows
	 * the followed label with no icon, code 127 restores the follow label with the add icon, and
	 * any other code does nothing.
	 */
	public final void onFollowResult(int resultCode, Intent data) {	
		if(resultCode == 124) {
			if(data.hasExtra("content")) {
				loggedInView.content = data.getStringExtra("content");
				loggedInView.refresh();
			}
		}
		else {
			if(resultCode == 126) {
				loggedInView.followButton.setText("取消关注");
				loggedInView.followButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			else if(resultCode == 127) {
				loggedInView.followButton.setText("关注");
				loggedInView.followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_action_icon, 0, 0, 0);
			}
		}
	}
}
