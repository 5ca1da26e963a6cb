/*
 * Runnable that always reports code -10801019 and its OpenApi message to the holder's callback,
 * passing the holder's account and extra.
 */
package unnamed;

final class ErrorRunnable implements Runnable {
	final CallbackHolder callbackHolder;

	@Override
	public void run() {
		callbackHolder.callback.onResult(-10801019, OpenApi.getErrorMessage(-10801019), callbackHolder.account,
				callbackHolder.extra);
	}

	ErrorRunnable(CallbackHolder holder) {
		callbackHolder = holder;
	}
}
