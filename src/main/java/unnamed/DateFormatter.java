package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormatter {

	public static String format(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}
}
