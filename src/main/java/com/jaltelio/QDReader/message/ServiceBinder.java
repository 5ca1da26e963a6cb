package com.jaltelio.QDReader.message;

import android.os.Binder;

/** Binder handed to screens that bind MsgService: it gives them the service itself. */
public class ServiceBinder extends Binder {
	private final MsgService service;

	ServiceBinder(MsgService service) {
		this.service = service;
	}

	public MsgService getService() {
		return service;
	}
}
