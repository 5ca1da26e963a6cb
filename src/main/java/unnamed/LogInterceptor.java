/*
 * Writes the URL of each outgoing request to the Android log, using the tag and priority held in
 * the owning CloudHttpClient's logSink. Nothing is logged when the sink is null, when that tag and
 * level are not loggable, or when the request is not an HttpUriRequest.
 */
package unnamed;

import android.util.Log;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

final class LogInterceptor implements HttpRequestInterceptor {
	final CloudHttpClient holder;

	private LogInterceptor(CloudHttpClient client) {
		holder = client;
	}

	/**
	 * The marker byte is not read; this constructor only delegates to the private one.
	 */
	LogInterceptor(final CloudHttpClient logHolder, byte marker) {
		this(logHolder);
	}

	@Override
	public final void process(HttpRequest request, HttpContext context) {
		// The sink is read again for every request, so setting or clearing it on the client takes
		// effect from the next request.
		LogSink logSinkVal = holder.logSink;
		if (logSinkVal != null) {
			if (Log.isLoggable(logSinkVal.tag, logSinkVal.level)
					&& request instanceof HttpUriRequest) {
				HttpUriRequest uriRequest = (HttpUriRequest) request;
				String requestUrl = CloudHttpClient
						.getRequestUrl(uriRequest);
				Log.println(logSinkVal.level, logSinkVal.tag, requestUrl);
				return;
			}
		}
	}
}
