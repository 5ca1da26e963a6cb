/*
 * Sends self-check telemetry while Logger.enabled is true. initContext keeps the context and reads
 * the device id. sendEvent copies parallel name/value arrays into a JSON body, adds token markers
 * to successful login feedback, and hands the body to a ReportRunnable on a new thread. An init
 * event starts a new context id and resets the request counter. sendReport form-encodes the fields
 * and posts them to the self-check path. Reports are only posted after an init event has set a
 * context id and after initContext has stored a context.
 */
package unnamed;


import com.quararex.cloudary.util.Logger;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The deprecation suppression covers the one-argument URLEncoder.encode and
 * TelephonyManager.getDeviceId.
 */
@SuppressWarnings("deprecation")
public final class AutoTestSender {
	/**
	 * Set only by initContext; sendReport posts nothing while this is null.
	 */
	static Context context = null;
	/**
	 * Stays null when telephony is unavailable or the lookup throws, and is then sent as an empty
	 * imei field.
	 */
	static String imei = null;
	public static String autoLoginOp = "autoLogin";
	public static String mobileAutoLoginOp = "mobileAutoLogin";
	public static String mobileLoginOp = "mobileLogin";
	public static String getMobileSessionIdOp = "getMobileSessionId";
	public static String expLoginOp = "expLogin";
	public static String customMobileLoginOp = "customMobileLogin";
	public static String validateCodeLoginOp = "validateCodeLogin";
	public static String pwdLoginOp = "pwdLogin";
	public static String eCardLoginOp = "eCardLogin";
	public static String eKeyLoginOp = "eKeyLogin";
	public static String ptVerifyCodeLoginOp = "ptVerifyCodeLogin";
	public static String fastLoginOp = "fastLogin";
	/**
	 * FastLoginCallBack passes this as the module of its callback events.
	 */
	public static String currentOp = null;
	public static String initOp = "init";
	public static String callbackOp = "callback";
	public static String loginFeedBackOp = "loginFeedBack";
	public static String codeKey = "code";
	public static String loginOkKey = "loginOk";
	public static String resultCodeKey = "resultCode";
	public static String tokenKey = "token";
	/**
	 * The last non-empty module given to sendEvent; events with a null or empty module inherit it.
	 */
	private static String currentModule = "";
	/**
	 * Reset to 1 on each init event and advanced under the class lock in sendReport, so request
	 * ids within one context run 1, 2, 3 and so on.
	 */
	static int reqCounter = 1;
	/**
	 * Empty until the first init event; while it is blank, sendReport only logs.
	 */
	static String contextId = "";
	/**
	 * Cleared on each init event; when set, a successful autoLogin loginFeedBack event gets a
	 * token marker.
	 */
	private static boolean tokenMissing = false;

	public static void initContext(Context appContext) {
		// With logging disabled, context and imei stay null, so later reports are never posted.
		if (!Logger.enabled)
			return;
		context = appContext;
		try {
			// "phone" is the telephony service name; an exception such as a missing permission is
			// logged and leaves imei unchanged.
			TelephonyManager telephonymanager = (TelephonyManager) appContext.getSystemService("phone");
			if (telephonymanager != null)
				imei = telephonymanager.getDeviceId();
		} catch (Exception exception) {
			Logger.error("AutoTestSender", "e", exception);
		}
	}

	// Posts one self-check event; skipped while no context id has been set by an init event.
	static void sendReport(String name, String opName, boolean needUi, JSONObject body) {
		String ctxId;
		String reqId;
		// The context id is read and the next request id is taken under the same lock as
		// sendEvent's reset, so each request id belongs to the context id read with it.
		synchronized (AutoTestSender.class) {
			ctxId = contextId;
			if (ctxId != null && !"".equals(ctxId.trim()))
				reqId = "" + reqCounter++;
			else
				reqId = null;
		}
		// A blank context id means no init event has run yet, so the report is dropped after
		// logging.
		if (ctxId == null || "".equals(ctxId.trim())) {
			Logger.info("AutoTestSender", name + " " + opName + " " + body.toString() + " 没有contextid");
			return;
		}
		String appId = SdkInfo.getAppId();
		String sendTime = "" + System.currentTimeMillis();
		String needUiFlag = "" + (needUi ? 1 : 0);
		String bodyText = body.toString();
		String url = SdkConfig.contextPath + "/selfchk/send.shtm";
		StringBuilder builder = new StringBuilder();
		// Each value goes through encodeParam, and the whole JSON body travels as one form field.
		builder.append("appId=").append(encodeParam(appId)).append("&");
		builder.append("imei=").append(encodeParam(imei)).append("&");
		builder.append("reqId=").append(encodeParam(reqId)).append("&");
		builder.append("needUI=").append(encodeParam(needUiFlag)).append("&");
		builder.append("clientVersion=").append(encodeParam("2.4.3")).append("&");
		builder.append("endpointOS=").append(encodeParam("android")).append("&");
		builder.append("sendTime=").append(encodeParam(sendTime)).append("&");
		builder.append("contextId=").append(encodeParam(ctxId)).append("&");
		builder.append("name=").append(encodeParam(name)).append("&");
		builder.append("opName=").append(encodeParam(opName)).append("&");
		builder.append("body=").append(encodeParam(bodyText));
		Logger.info("AutoTestSender", builder.toString() + " " + body.toString());
		String host = SdkConfig.hosts[SdkConfig.woaTypeId];
		// Without a context from initContext, the request is built and logged but never sent.
		if (context != null)
			SdkHttpClient.request(context, host, url, builder.toString(), CharsetConfig.defaultCharset);
	}

	/**
	 * Null and empty both become an empty value; the one-argument encode uses the platform default
	 * charset.
	 */
	private static String encodeParam(String value) {
		return value != null && !"".equals(value) ? URLEncoder.encode(value) : "";
	}

	public static void sendEvent(String module, String op, String[] names, Object values[]) {
		if (!Logger.enabled)
			return;
		// Keeps the module sticky: a later call with no module reuses this one.
		if (module != null && !"".equals(module))
			currentModule = module;
		module = currentModule;
		// The new context is created before this init event is queued, so the init report itself
		// carries the new id and request id 1.
		if (initOp.equals(op)) {
			synchronized (AutoTestSender.class) {
				contextId = ContextIdGenerator.generate();
				reqCounter = 1;
			}
			tokenMissing = false;
		}
		try {
			JSONObject jsonobject = new JSONObject();
			// Values are copied only when both arrays exist and have equal length; otherwise an
			// empty body is sent.
			if (names != null && values != null && names.length == values.length) {
				for (int i = 0; i < names.length; i++)
					jsonobject.put(names[i], values[i]);

			}
			// Markers apply only when the body's resultCode is 0; a missing resultCode reads as
			// -1, so no marker is added.
			if (jsonobject.optInt("resultCode", -1) == 0) {
				if (autoLoginOp.equals(module) && loginFeedBackOp.equals(op) && tokenMissing)
					jsonobject.put("token", "pwd autologin 没有token");
				// For the pwdLogin, eCardLogin and eKeyLogin modules, every successful
				// loginFeedBack overwrites any token value that was passed in.
				if ((pwdLoginOp.equals(module) || eCardLoginOp.equals(module) || eKeyLoginOp.equals(module))
						&& loginFeedBackOp.equals(op))
					jsonobject.put("token", "pwdlogin 没有token");
			}
			(new Thread(new ReportRunnable(module, op, jsonobject))).start();
		} catch (Exception exception) {
			// Failures from JSONObject.put, such as a null name or a non-finite number, are logged
			// and the event is dropped.
			Logger.error("AutoTestSender", "e", exception);
		}
		return;
	}

}
