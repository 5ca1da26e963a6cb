package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Reads the recommend server's dates ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"); null when unreadable. */
public final class DateParser {

	public static Date parse(String text) {
		if (text == null) {
			return null;
		}
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" };
		for (String p : patterns) {
			try {
				return new SimpleDateFormat(p).parse(text.trim());
			} catch (ParseException e) {
			}
		}
		return null;
	}
}
