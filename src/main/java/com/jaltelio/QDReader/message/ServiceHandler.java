package com.jaltelio.QDReader.message;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The service's main-thread handler: new messages (obj: the list) go to the bound screen. */
class ServiceHandler extends Handler {
	private final MsgService service;

	ServiceHandler(MsgService service) {
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		SocketDelegate link = MsgService.socketDelegateOf(service);
		if (link != null) {
			link.deliver(msg);
		}
	}
}
