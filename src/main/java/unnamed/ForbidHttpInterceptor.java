/*
 * Throws from inside the HTTP client before a request is sent whenever CloudHttpClient.forbidHttp
 * holds true, which stops that request; an unset (null) value lets the request go ahead.
 */
package unnamed;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

final class ForbidHttpInterceptor implements HttpRequestInterceptor {
	@Override
	public final void process(HttpRequest request, HttpContext context) {
		// The null check comes first because unboxing a null Boolean would throw
		// NullPointerException.
		if (CloudHttpClient.forbidHttp.get() != null
				&& CloudHttpClient.forbidHttp.get()) {
			throw new RuntimeException("This thread forbids HTTP requests");
		}
	}
}
