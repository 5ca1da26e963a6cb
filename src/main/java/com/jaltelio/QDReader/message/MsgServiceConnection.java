package com.jaltelio.QDReader.message;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/** The message service is bound: the conversations are loaded from it. */
class MsgServiceConnection implements ServiceConnection {
	private final MsgListActivity activity;

	MsgServiceConnection(MsgListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		if (!(binder instanceof ServiceBinder)) {
			return;
		}
		MsgListActivity.setMsgService(activity, ((ServiceBinder) binder).getService());
		new LoadSendersTask(activity).execute(0);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		MsgListActivity.setMsgService(activity, null);
	}
}
