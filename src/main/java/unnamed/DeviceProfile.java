package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen facts the recommend module reports: width in pixels, diagonal in inches, "WxH". */
public final class DeviceProfile {
	private static DeviceProfile instance = null;
	private final int width;
	private final int height;
	private final float xdpi;
	private final float ydpi;

	private DeviceProfile(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		xdpi = dm.xdpi;
		ydpi = dm.ydpi;
	}

	public static synchronized DeviceProfile getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceProfile(context);
		}
		return instance;
	}

	public final int getWidth() {
		return width;
	}

	public final String getScreenSize() {
		if (xdpi <= 0 || ydpi <= 0) {
			return "0";
		}
		double w = width / xdpi;
		double h = height / ydpi;
		return String.format(java.util.Locale.US, "%.1f", Math.sqrt(w * w + h * h));
	}

	public final String getResolution() {
		return width + "x" + height;
	}
}
