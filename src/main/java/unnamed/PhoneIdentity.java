package unnamed;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/** Phone identity the recommend module sends with its requests, read once from the manager's context. */
public final class PhoneIdentity {
	private static PhoneIdentity instance = null;
	public String imei = "";
	public String imsi = "";
	public String mobileNumber = "";
	public String mobileBrand = Build.BRAND;
	public String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);

	private PhoneIdentity(Context context) {
		if (context == null) {
			return;
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			return;
		}
		try {
			imei = nonNull(tm.getDeviceId());
			imsi = nonNull(tm.getSubscriberId());
			mobileNumber = nonNull(tm.getLine1Number());
		} catch (SecurityException e) {
			// the host did not get READ_PHONE_STATE: the ids stay empty
		}
	}

	private static String nonNull(String value) {
		return value == null ? "" : value;
	}

	public static synchronized PhoneIdentity getInstance() {
		Context context = RecommendManager.getInstance().getContext();
		// made again once the manager has a context, so the ids are read from the phone
		if (instance == null || (!instance.hasContext && context != null)) {
			instance = new PhoneIdentity(context);
			instance.hasContext = context != null;
		}
		return instance;
	}

	private boolean hasContext;
}
