/*
 * Background task that builds a push WebSocket client for the given address, stores it on the
 * service as its current client and starts connecting it.
 */
package com.quararex.cloudary.push;

import android.os.AsyncTask;

import java.net.URI;
import java.net.URISyntaxException;

final class ConnectTask extends AsyncTask {
	final PushService service;
	
	ConnectTask(PushService pushService) {
		super();
		service = pushService;
	}
	
	final protected Object doInBackground(Object[] serverUris) {
		return connectInBackground((String[])serverUris);
	}
	
	private Void connectInBackground(String... serverUri) {
		try {
			PushService pushService = service;
			URI uri;
			// Only the first address is used, and the URI is parsed before the assignment, so a
			// malformed address leaves the service's previous client in place.
			uri = new URI(serverUri[0]);
			pushService.webSocket = new PushWebSocketClient(uri, service);
			service.webSocket.connect();
		} catch (URISyntaxException e) {
			// an invalid address leaves nothing to connect
		}
		return null;
	}
	
	ConnectTask(PushService pushService, byte byte0) {
		this(pushService);
	}
}
