package com.jaltelio.QDReader.ui.woa;

/** Tests on the texts of the login checks. */
class TextUtil {
	/** True for null, empty or all-blank text. */
	static boolean isBlank(String text) {
		return text == null || text.trim().length() == 0;
	}

	/** True for text made of digits only (and at least one). */
	static boolean isDigits(String text) {
		if (text == null || text.length() == 0) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			if (!Character.isDigit(text.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
