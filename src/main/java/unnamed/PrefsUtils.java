package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** Writes one value into a named SharedPreferences file. */
public final class PrefsUtils {

	public static void put(Context context, String prefsName, String key, Object value) {
		if (context == null || prefsName == null || key == null) {
			return;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		if (value == null) {
			editor.remove(key);
		} else if (value instanceof Integer) {
			editor.putInt(key, ((Integer) value).intValue());
		} else if (value instanceof Long) {
			editor.putLong(key, ((Long) value).longValue());
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, ((Boolean) value).booleanValue());
		} else if (value instanceof Float) {
			editor.putFloat(key, ((Float) value).floatValue());
		} else {
			editor.putString(key, value.toString());
		}
		editor.commit();
	}
}
