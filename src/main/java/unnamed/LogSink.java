/*
 * Holds the Android log priority and tag that LogInterceptor passes to Log.isLoggable and
 * Log.println when printing request URLs.
 */
package unnamed;

final class LogSink {
	int level;

	String tag;
}
