package com.quararex.cloudary.download;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.protocol.HttpContext;

/**
 * Keeps every pooled connection reusable for 5000 ms, whatever keep-alive headers the response
 * carries.
 */
final class KeepAliveStrategyImpl implements ConnectionKeepAliveStrategy {
	public final long getKeepAliveDuration(HttpResponse response,
			HttpContext context) {
		return 5000L;
	}
}
