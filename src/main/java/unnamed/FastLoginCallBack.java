/*
 * Funnels validation, error and result callbacks into onResult: onValidateResult calls onError,
 * which calls onResult with a null session id. onResult first sends an autotest callback event
 * unless the code is the logout code. It then either delivers the result through doRealCallBack
 * or, for a failed loginType 2 attempt, starts a MobileLoginTask that reports back to this same
 * instance. doRealCallBack records a timing statistic from LoginStatus.startTime before calling
 * the wrapped callback. loginType and retryCount change across calls, so one instance tracks a
 * whole login attempt.
 */
package unnamed;


import com.quararex.cloudary.util.Logger;
import android.content.Context;

import java.util.Date;

public final class FastLoginCallBack implements ResultListener, MobileLoginResultCallback, MobileLoginCallback, ErrorCallback {
	private MobileLoginCallback callback;
	private int loginType;
	/**
	 * With maxRetry 1 and retryCount starting at 0, an instance starts at most one extra
	 * MobileLoginTask.
	 */
	private int maxRetry = 1;
	private int retryCount = 0;
	/**
	 * Once retries run out, true switches to loginType 3 and reports -10801101 instead of the raw
	 * failure.
	 */
	private boolean retryOnFail = false;
	private boolean useCache;
	private String extra;
	private Context context;

	public FastLoginCallBack(boolean retry, MobileLoginCallback loginCallback, int type, Context appContext,
			boolean cache, String extraInfo) {
		retryOnFail = false;
		maxRetry = 1;
		retryCount = 0;
		retryOnFail = retry;
		callback = loginCallback;
		loginType = type;
		retryCount = 0;
		context = appContext;
		useCache = cache;
		extra = extraInfo;
	}

	private void doRealCallBack(int resultCode, String message, String sessionId, String user) {
		Logger.debug("FastLoginCallBack", " FastLoginCallBack.doRealCallBack(), errCode = " + resultCode);
		long nowTime = (new Date()).getTime();
		// LoginStatus.startTime must already be set; for example, a start of 1000 ms and a time
		// now of 1750 ms give an elapsed time of 750.
		long elapsed = nowTime - LoginStatus.startTime.getTime();
		ReportRecord record = new ReportRecord(context, 15, "0", LoginStatus.startTime.getTime(), resultCode, elapsed, 0);
		// The statistic record is sent only when a context exists, but the second reporter with a
		// null record always runs.
		if (context != null)
			(new StatReporter2(context, false)).execute(new ReportRecord[] { record });
		(new StatReporter2(context, true)).execute(new ReportRecord[]{ null });
		if (callback != null)
			callback.onResult(resultCode, message, sessionId, user);
	}

	@Override
	public void onValidateResult(int resultCode, String message, String token) {
		onError(resultCode, message, token);
	}

	@Override
	public void onError(int resultCode, String message, String errorInfo) {
		onResult(resultCode, message, null, errorInfo);
	}

	@Override
	public void onResult(int resultCode, String message, String sessionId, String user) {
		Logger.debug("FastLoginCallBack",
				" FastLoginCallBack.doCallBack(), errCode = " + resultCode + ", nowCallLogin: " + loginType);
		// A logout code skips the event but is still delivered below.
		if (resultCode != LoginStatus.getLogoutCode(context)) {
			String op = null;
			if (loginType == 1)
				op = AutoTestSender.autoLoginOp + "." + AutoTestSender.callbackOp;
			else if (loginType == 2)
				op = AutoTestSender.mobileLoginOp + "." + AutoTestSender.callbackOp;
			else if (loginType == 3)
				op = AutoTestSender.customMobileLoginOp + "." + AutoTestSender.callbackOp;
			else
				op = "n/a " + AutoTestSender.callbackOp;
			AutoTestSender.sendEvent(AutoTestSender.currentOp, op, new String[] { AutoTestSender.codeKey },
					new Object[] { resultCode });
		}
		if (resultCode == 0)
			doRealCallBack(resultCode, message, sessionId, user);
		else if (resultCode == -10801017) {
			doRealCallBack(resultCode, message, sessionId, user);
		} else {
			switch (loginType) {
			case 1:
				doRealCallBack(resultCode, message, sessionId, user);
				break;

			case 2:
				// Trace: on the first failure retryCount is 0 < 1, so it retries and becomes 1; on
				// the second failure 1 >= 1, so the final callback runs.
				if (maxRetry <= 0 || maxRetry <= retryCount) {
					if (!retryOnFail)
						doRealCallBack(resultCode, message, "", "");
					else {
						// Later results on this instance take case 3 and report customMobileLogin
						// events.
						loginType = 3;
						doRealCallBack(-10801101, OpenApi.getErrorMessage(-10801101), null, null);
					}
				} else {
					retryCount++;
					(new MobileLoginTask(context, this, useCache, extra)).execute(new String[0]);
				}
				break;

			case 3:
				doRealCallBack(resultCode, message, sessionId, user);
				break;

			default:
				// An unknown loginType replaces the result with -10801026.
				doRealCallBack(-10801026, OpenApi.getErrorMessage(-10801026), null, null);
				break;
			}
		}
	}
}
