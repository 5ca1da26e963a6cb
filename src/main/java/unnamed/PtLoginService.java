/*
 * Runs passport login by posting form parameters in GB2312 to the configured host's login path.
 * The public login() resets the retry state and calls the private login. That method fetches a
 * GUID with requestcode 204 if none is held, builds a signature plus credentials whose request
 * code depends on what is set, posts them, and resends once after a GUID or session error. The
 * response's AuthenState or RetValue selects success, with the account and session saved; a
 * challenge result carrying extra fields; or failure. A failure retries once and otherwise clears
 * the stored session. account, password, errorMessage, loginRetrying and sessionKey are static, so
 * every instance shares them.
 */
package unnamed;


import com.quararex.cloudary.util.Logger;
import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class PtLoginService {
	private String[] eCardPwdParts = null;
	private String eKeyPwd = null;
	/**
	 * Bounds handleFailureResp to one re-login; cleared by the public login() and by the challenge
	 * branches.
	 */
	private static boolean loginRetrying = false;
	/**
	 * Set only by the account/password constructor; buildLoginParams clears it and password after
	 * first use unless a retry is running.
	 */
	private static String account = null;
	private static String password = null;
	/**
	 * Holds the DescMsg of a failed attempt so the result of the retry reports it; cleared after
	 * each challenge result.
	 */
	private static String errorMessage = null;
	private String baseUrl = SdkConfig.hosts[SdkConfig.woaTypeId];
	private String loginUrl = SdkConfig.contextPath + "/passport/login.shtm";
	private boolean showProgress;
	private boolean isEcardLogin;
	private boolean isEKeyLogin;
	private String guid;
	private String pwdLoginGuid;
	private String checkCode;
	private Context context;
	private String extParamIn;
	private String charset;
	private boolean keepSession;
	/**
	 * The SESSIONKEY from a challenge response; buildLoginParams uses it when storage has no key,
	 * and a later eCard or eKey success saves it.
	 */
	private static String sessionKey = "";

	public PtLoginService(String accountName, String accountPassword, Context appContext) {
		charset = "GB2312";
		eCardPwdParts = null;
		eKeyPwd = null;
		account = accountName;
		// Saved under "tempt" so handleSuccessResp2 can still find the account after
		// buildLoginParams has nulled the static copy.
		SdkStorage.saveValue(appContext, "tempt", accountName, true);
		password = accountPassword;
		showProgress = false;
		context = appContext;
		extParamIn = null;
		keepSession = true;
		isEcardLogin = false;
		isEKeyLogin = false;
	}

	public PtLoginService(String loginGuid, String eKeyPassword, Context appContext, String extParamIn) {
		charset = "GB2312";
		eCardPwdParts = null;
		eKeyPwd = null;
		eKeyPwd = eKeyPassword;
		showProgress = false;
		context = appContext;
		this.extParamIn = extParamIn;
		keepSession = true;
		isEcardLogin = false;
		isEKeyLogin = true;
		guid = loginGuid;
	}

	/**
	 * The byte parameter only separates this check-code overload from the eKey one with the same
	 * other types.
	 */
	public PtLoginService(String loginGuid, String inputCheckCode, Context appContext, String extParamIn, byte byte0) {
		charset = "GB2312";
		eCardPwdParts = null;
		eKeyPwd = null;
		checkCode = inputCheckCode;
		showProgress = false;
		context = appContext;
		this.extParamIn = extParamIn;
		keepSession = true;
		isEcardLogin = false;
		isEKeyLogin = true;
		guid = loginGuid;
	}

	/**
	 * buildLoginParams uses the first three parts, and only when there are more than two.
	 */
	public PtLoginService(String loginGuid, String pwdParts[], Context appContext, String extParamIn) {
		charset = "GB2312";
		eCardPwdParts = null;
		eKeyPwd = null;
		eCardPwdParts = pwdParts;
		showProgress = false;
		context = appContext;
		this.extParamIn = extParamIn;
		keepSession = true;
		isEcardLogin = true;
		isEKeyLogin = false;
		guid = loginGuid;
	}

	private LoginResult handleSuccessResp2(String response) {
		LoginResult loginresult = null;
		loginresult = new LoginResult(0);
		Logger.debug("PtLoginService", "call handleSuccessResp()");
		// Fields are read by name from a "^$^"-separated response.
		String extParamOut = ParamHelper.extractParam(response, "extParamOut", "^$^");
		String sndaId = ParamHelper.extractParam(response, "SndaID", "^$^");
		if (sndaId != null && !"".equals(sndaId.trim()))
			loginresult.userId = sndaId;
		String pt = null;
		// pt is the current account, else the "tempt" value, which moves to "pt", else empty.
		if (account != null && !"".equals(account.trim())) {
			pt = account;
			SdkStorage.saveValue(context, "pt", pt, true);
		} else {
			pt = SdkStorage.getValue(context, "tempt");
			if (pt != null && !"".equals(pt.trim())) {
				SdkStorage.saveValue(context, "pt", pt, true);
				SdkStorage.removeValue(context, "tempt");
			} else {
				pt = "";
			}
		}
		// The session is saved under pt; a new SESSIONKEY wins, and the stored challenge key is
		// the fallback only for eCard or eKey logins.
		if (keepSession) {
			String newSessionKey = ParamHelper.extractParam(response, "SESSIONKEY", "^$^");
			if (newSessionKey != null && !"".equals(newSessionKey.trim()))
				SdkStorage.saveSession(context, pt, new SdkService(pt, newSessionKey, 0L, 1));
			else if ((isEcardLogin || isEKeyLogin) && (sessionKey != null && !"".equals(sessionKey.trim())))
				SdkStorage.saveSession(context, pt, new SdkService(pt, sessionKey, 0L, 1));
		}
		loginresult.sessionId = ParamHelper.extractParam(response, "SessionID", "^$^");
		// extParamOut is stored even when it is null.
		LoginStatus.lastError = extParamOut;
		return loginresult;
	}

	private String buildRequestUrlParams() {
		StringBuffer stringbuffer = new StringBuffer("");
		// The signature is added only when a GUID is held; an RSA failure is printed and leaves
		// the signature empty, but pubKeyVersion is still appended.
		if (!TextUtils.isEmpty(guid)) {
			stringbuffer.append("signature=");
			String signKey = guid;
			try {
				stringbuffer.append(RsaCrypto.encrypt(DesSdkUtil.getDesKey() + signKey));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			stringbuffer.append("&pubKeyVersion=");
			stringbuffer.append(RsaCrypto.getVersion());
			stringbuffer.append("&");
		}
		if (extParamIn != null) {
			stringbuffer.append("extParamIn=");
			stringbuffer.append(extParamIn);
			stringbuffer.append("&");
		}
		stringbuffer.append(buildLoginParams());
		return stringbuffer.toString();
	}

	private LoginResult login(String host, String path) {
		LoginResult loginresult = null;
		String resultMsg = null;
		// Snapshots are taken because buildLoginParams may null the credentials; the challenge
		// branches restore them so a follow-up call can send them again.
		String savedAccount = account;
		String savedPassword = password;
		// requestGuid returns null on success, so a non-null result is an error that ends the
		// login.
		if (TextUtils.isEmpty(guid)) {
			loginresult = requestGuid();
			if (loginresult != null)
				return loginresult;
		}
		String s3 = buildRequestUrlParams();
		if (showProgress)
			LoginStatus.showProgress(context, "示例通行证登录中");
		ApiResult apiresult = SdkHttpClient.request(context, host, path, s3, charset);
		if (!apiresult.isSuccess())
			loginresult = new LoginResult(apiresult.getCode(), apiresult.getResponse());
		else {
			resultMsg = parseResultMsg(apiresult.getResponse());
			// A session-key login (requestcode 205) may return a new GUID, which is saved for
			// later requests.
			if (s3.toLowerCase().indexOf("requestcode=205") >= 0 && resultMsg != null)
				saveGuid(resultMsg);
			// The fixed text stands in for an unreadable response, so the checks below always see
			// a string.
			if (resultMsg == null)
				resultMsg = "联网失败";
			// A GUID field that yields no value, or an "errsession" reply, triggers one fresh GUID
			// and one resend; a second such reply is not retried again.
			if (resultMsg.indexOf("GUID") >= 0 && ParamHelper.extractParam(resultMsg, "GUID", "^$^") == null
					|| resultMsg.startsWith("errsession")) {
				loginresult = requestGuid();
				if (loginresult != null)
					return loginresult;
				s3 = buildRequestUrlParams();
				if (showProgress)
					LoginStatus.showProgress(context, "示例通行证登录中");
				apiresult = SdkHttpClient.request(context, host, path, s3, charset);
				if (!apiresult.isSuccess())
					return new LoginResult(apiresult.getCode(), apiresult.getResponse());
				resultMsg = parseResultMsg(apiresult.getResponse());
			}
			if (resultMsg == null) {
				loginresult = new LoginResult(-10801003);
			} else {
				// Without AuthenState, RetValue 0 or a "loginok" prefix counts as success; the
				// message is parsed with a "0=0" field placed first.
				if (ParamHelper.extractParam(resultMsg, "AuthenState", "^$^") == null) {
					if (ParamHelper.extractParam(resultMsg, "RetValue", "^$^") != null
							&& ParamHelper.extractParam(resultMsg, "RetValue", "^$^").equals("0")
							|| resultMsg.startsWith("loginok")) {
						loginresult = handleSuccessResp2("0=0^$^" + resultMsg);
					} else {
						loginresult = handleFailureResp(resultMsg);
					}
				} else if (ParamHelper.extractParam(resultMsg, "AuthenState", "^$^").equals("0")) {
					loginresult = handleSuccessResp2("0=0^$^" + resultMsg);
				} else if (ParamHelper.extractParam(resultMsg, "AuthenState", "^$^").equals("3")) {
					// Restoring the credentials and clearing the retry flag lets the caller answer
					// the challenge with a new call.
					account = savedAccount;
					password = savedPassword;
					loginRetrying = false;
					String ecardPos[] = StringUtil.split(ParamHelper.extractParam(resultMsg, "ECardPos", "^$^"), "|");
					if (keepSession) {
						s3 = ParamHelper.extractParam(resultMsg, "SESSIONKEY", "^$^");
						if (s3 != null)
							sessionKey = s3;
					}
					Logger.error("PtLoginService", "errMsg=" + errorMessage);
					loginresult = new LoginResult(-10801030, errorMessage);
					loginresult.ecardPos = ecardPos;
					loginresult.guid = pwdLoginGuid;
					errorMessage = null;
				} else if (ParamHelper.extractParam(resultMsg, "AuthenState", "^$^").equals("1")
						|| ParamHelper.extractParam(resultMsg, "AuthenState", "^$^").equals("2")) {
					account = savedAccount;
					password = savedPassword;
					loginRetrying = false;
					if (ParamHelper.extractParam(resultMsg, "AuthenState", "^$^").equals("2")) {
						loginresult = new LoginResult(-10801020, errorMessage);
						loginresult.challenge = ParamHelper.extractParam(resultMsg, "Challenge", "^$^");
					} else {
						loginresult = new LoginResult(-10801010, errorMessage);
						loginresult.randomNum = ParamHelper.extractParam(resultMsg, "RandomNum", "^$^");
					}
					// Stored so that a later code 202 request can send it as EKeySN.
					SdkStorage.saveValue(context, "ekeysn", ParamHelper.extractParam(resultMsg, "SerialNum", "^$^"), false);
					if (keepSession) {
						s3 = ParamHelper.extractParam(resultMsg, "SESSIONKEY", "^$^");
						if (s3 != null)
							sessionKey = s3;
					}
					loginresult.guid = pwdLoginGuid;
					errorMessage = null;
				} else if (ParamHelper.extractParam(resultMsg, "AuthenState", "^$^").equals("6")) {
					account = savedAccount;
					password = savedPassword;
					loginRetrying = false;
					loginresult = new LoginResult(-10801040, errorMessage);
					loginresult.checkCodeUrl = ParamHelper.extractParam(resultMsg, "CheckCodeUrl", "^$^");
					loginresult.guid = pwdLoginGuid;
					errorMessage = null;
				} else {
					loginresult = handleFailureResp(resultMsg);
				}
			}
		}
		return loginresult;
	}

	/**
	 * The message comes from an earlier errorMessage, else DescMsg, else the second "|" field,
	 * else a network-dependent text. The code comes from RetValue, else -10801308 on WIFI or
	 * -10801306 otherwise.
	 */
	private LoginResult handleErrorResp(String response) {
		LoginResult loginresult = null;
		if (errorMessage == null)
			errorMessage = ParamHelper.extractParam(response, "DescMsg", "^$^");
		if (errorMessage == null) {
			String fields[] = StringUtil.split(response, "|");
			if (fields.length > 1)
				errorMessage = fields[1];
		}
		if (errorMessage == null)
			errorMessage = OpenApi.getErrorMessage("WIFI".equals(NetworkUtil.getNetworkType(context)) ? -10801308
					: -10801306);
		String message = errorMessage;
		try {
			loginresult = new LoginResult(Integer.parseInt(ParamHelper.extractParam(response, "RetValue", "^$^")), message);
		} catch (Exception exception) {
			loginresult = new LoginResult("WIFI".equals(NetworkUtil.getNetworkType(context)) ? -10801308 : -10801306,
					message);
		}
		return loginresult;
	}

	/**
	 * Returns the JSON "resultMsg" string, or the input unchanged when it is not JSON or the key
	 * is absent.
	 */
	private static String parseResultMsg(String jsonString) {
		try {
			JSONObject jsonobject = new JSONObject(jsonString);
			jsonString = jsonobject.getString("resultMsg");
		} catch (JSONException jsonexception) {
		}
		return jsonString;
	}

	/**
	 * Returns null when a GUID was saved; otherwise it returns an error result, and any exception
	 * becomes -10801307.
	 */
	private LoginResult requestGuid() {
		String response = null;
		LoginResult loginresult = null;
		try {
			ApiResult apiresult = SdkHttpClient.request(context, baseUrl, loginUrl, "requestcode=204", charset);
			if (!apiresult.isSuccess()) {
				loginresult = new LoginResult(apiresult.getCode(), apiresult.getResponse());
			} else {
				response = apiresult.getResponse();
				Logger.debug("PtLoginService", "get guid resp=" + response);
				response = parseResultMsg(response);
				Logger.debug("PtLoginService", "get guid resp=" + response);
				if (response != null) {
					saveGuid(response);
				} else {
					int errorCode;
					if ("WIFI".equals(NetworkUtil.getNetworkType(context)))
						errorCode = -10801308;
					else
						errorCode = -10801306;
					loginresult = new LoginResult(errorCode, OpenApi.getErrorMessage(errorCode));
				}
			}
		} catch (Exception exception) {
			loginresult = new LoginResult(-10801307, exception.getMessage());
		}
		return loginresult;
	}

	/**
	 * pwdLoginGuid is what the challenge results return; KeyWord goes to ParamHelper.setKey for
	 * later encoding.
	 */
	private void saveGuid(String response) {
		guid = ParamHelper.extractParam(response, "GUID", "^$^");
		pwdLoginGuid = guid;
		Logger.debug("PtLoginService", "VarControlTools.pwdLoginGuid = " + pwdLoginGuid);
		ParamHelper.setKey(ParamHelper.extractParam(response, "KeyWord", "^$^"));
	}

	/**
	 * On the first failure with an account or password set, this clears the secondary credentials
	 * and the GUID and runs a full login again; otherwise it clears the session and builds an
	 * error result.
	 */
	private LoginResult handleFailureResp(String response) {
		LoginResult loginresult = null;
		if (!loginRetrying && (!TextUtils.isEmpty(account) || !TextUtils.isEmpty(password))) {
			loginRetrying = true;
			eCardPwdParts = null;
			eKeyPwd = null;
			checkCode = null;
			guid = null;
			errorMessage = ParamHelper.extractParam(response, "DescMsg", "^$^");
			loginresult = login(baseUrl, loginUrl);
		} else {
			SdkStorage.clearSession(context);
			loginresult = handleErrorResp(response);
		}
		return loginresult;
	}

	/**
	 * Precedence: code 205 with SessionKey when there is no account or password but a key exists,
	 * from storage first and then the static key. Next comes 207 with CheckCode, then 203 with
	 * ECardPwd, then 201 with Account and Pwd when there is no eKey password, else 202 with
	 * EKeyPwd and EKeySN.
	 */
	private String buildLoginParams() {
		String params = null;
		StringBuffer stringbuffer = new StringBuffer("");
		String requestCode = "201";
		String sdkSessionKey = SdkStorage.getSessionKey(context);
		if (TextUtils.isEmpty(sdkSessionKey))
			sdkSessionKey = sessionKey;
		if (TextUtils.isEmpty(account) && TextUtils.isEmpty(password)
				&& sdkSessionKey != null && !"".equals(sdkSessionKey.trim())) {
			requestCode = "205";
			stringbuffer.append("SessionKey=" + sdkSessionKey);
		}
		try {
			if (checkCode != null && !"".equals(checkCode.trim())) {
				requestCode = "207";
				stringbuffer.append("&CheckCode=" + checkCode);
			} else if (eCardPwdParts != null && eCardPwdParts.length > 2) {
				// eCard and eKey requests need an Account field, so a fixed encoded literal is
				// added when none is present.
				if (stringbuffer.indexOf("Account") == -1)
					stringbuffer.append("&Account=" + ParamHelper.encodeString("aaaa"));
				requestCode = "203";
				stringbuffer.append("&ECardPwd="
						+ ParamHelper.encodeString((new StringBuilder(String.valueOf(eCardPwdParts[0]))).append("|")
								.append(eCardPwdParts[1]).append("|").append(eCardPwdParts[2]).toString()));
			} else if (eKeyPwd == null || "".equals(eKeyPwd.trim())) {
				if ("201".equals(requestCode)) {
					// "&" is added only after an earlier field, so the parameters never start with
					// a separator.
					String accountStr = (new StringBuilder(String.valueOf(stringbuffer.length() > 0 ? "&" : "")))
							.append("Account=").toString();
					stringbuffer.append(accountStr);
					stringbuffer.append(ParamHelper.encodeString(account));
					stringbuffer.append("&Pwd=");
					stringbuffer.append(ParamHelper.encodeString(password));
					// Credentials are cleared after the first send but kept while a retry is
					// running.
					if (!loginRetrying) {
						account = null;
						password = null;
					}
				}
			} else {
				if (stringbuffer.indexOf("Account") == -1)
					stringbuffer.append("&Account=" + ParamHelper.encodeString("aaaa"));
				requestCode = "202";
				Logger.debug("PtLoginService", "&EKeyPwd=***");
				stringbuffer.append("&EKeyPwd=" + ParamHelper.encodeString(eKeyPwd));
				stringbuffer.append("&EKeySN=" + SdkStorage.getValue(context, "ekeysn"));
			}
		} catch (Exception exception) {
			// An encoding exception returns null and skips the AutoLogin and RequestCode suffix.
			return params;
		}
		stringbuffer.append("&AutoLogin=1").append("&SaveTime=30").append("&RequestCode=" + requestCode);
		if (!keepSession)
			SdkStorage.resetSession(context);
		params = stringbuffer.toString();
		return params;
	}

	/**
	 * Public entry point: it resets the shared retry flag and error message, and turns any
	 * exception into -10801002.
	 */
	public final LoginResult login() {
		LoginResult loginresult = null;
		loginRetrying = false;
		errorMessage = null;
		try {
			loginresult = login(baseUrl, loginUrl);
		} catch (Exception exception) {
			Logger.error("PtLoginService", "通行证登录出现异常:", exception);
			loginresult = new LoginResult(-10801002);
		}

		return loginresult;
	}

}
