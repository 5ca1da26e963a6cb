package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands an SDK result to the page on the main thread: the page gets the code, its standard
 * message, the mobile number and the token.
 */
public final class CallbackHolder implements MobileLoginResultCallback {
	final MobileLoginResultCallback callback;
	String account;
	String extra;

	public CallbackHolder(MobileLoginResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onResult(int resultCode, String guid, String mobile, String token) {
		account = mobile;
		extra = token;
		Runnable r = resultCode == -10801019 ? new ErrorRunnable(this) : new CodeRunnable(this, resultCode);
		new Handler(Looper.getMainLooper()).post(r);
	}
}
