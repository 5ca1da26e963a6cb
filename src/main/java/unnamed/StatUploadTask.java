/*
 * Uploads stored stats from a background thread: it builds a payload, encrypts it and posts it as
 * the "data" form field, and on the main thread tells up to two listeners whether it succeeded. A
 * result counts as success only when it is a String containing "success" in any letter case. When
 * encryption gives null or the post throws, the task returns null, which listeners see as failure.
 */
package unnamed;

import java.io.IOException;

final class StatUploadTask extends ParallelTask {
	private TaskListener	listener;
    /**
     * Success is reported only while this is true.
     */
    private boolean	reportEnabled	= true;
	private boolean			forceSend		= false;
	private boolean			cacheOnly		= false;
	/**
	 * Notified before listener on both start and finish.
	 */
	private TaskListener	extraListener	= null;

	public StatUploadTask() {
	}

	public final void setListener(TaskListener listener) {
		this.listener = listener;
	}

	public final void forceUpload() {
		this.forceSend = true;
	}

	public final void clearCacheOnly() {
		// Sets the flag to false.
		this.cacheOnly = false;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// True when forceSend is set or cacheOnly is false; only when it is false is
		// StatsUploader.isUploadAllowed consulted.
		boolean skipDueToOtherPolicy = (forceSend) || (true != cacheOnly);
		if ((skipDueToOtherPolicy) || (StatsUploader.isUploadAllowed())) {
			// The payload options follow forceSend and cacheOnly as they stand when the task runs.
			String pendingPayload = StatsUploader.buildFullPayload(forceSend, cacheOnly);
			String encrypted = StatsUploader.encryptRsa(pendingPayload);
			if (encrypted != null) {
				try {
					return HttpServer.getInstance().postFormValue("http://stat.bookapp.example/data/receive?st_id=17&type=json", "data", encrypted);
				} catch (ServerException e) {
					e.printStackTrace();
					// A server error returns null at once; an IOException falls through to the
					// null return below.
					return null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (extraListener != null) {
			extraListener.onStart();
		}
		if (listener != null) {
			listener.onStart();
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Lower-cases the reply first, so "SUCCESS" and "Success" both count.
		boolean wasUploaded = (result != null) && (result instanceof String) && (((String) result).toLowerCase().contains("success"));
	    boolean isSuccess = (reportEnabled) && (wasUploaded);
		if (extraListener != null) {
			extraListener.onFinish(this, isSuccess, result);
		}
		if (listener != null) {
			listener.onFinish(this, isSuccess, result);
		}
	}
}
