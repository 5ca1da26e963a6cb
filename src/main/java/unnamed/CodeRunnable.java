/*
 * Runnable that, when run, delivers its stored result code and that code's OpenApi message to the
 * holder's callback, with the holder's account and extra.
 */
package unnamed;

final class CodeRunnable implements Runnable {
	final CallbackHolder callbackHolder;
	final int code;

	@Override
	public void run() {
		callbackHolder.callback.onResult(code, OpenApi.getErrorMessage(code), callbackHolder.account,
				callbackHolder.extra);
	}

	CodeRunnable(CallbackHolder holder, int resultCode) {
		callbackHolder = holder;
		code = resultCode;
	}
}
