package unnamed;

import java.security.MessageDigest;

/** MD5 of a URL in hex, used to name the files downloaded from it. */
public final class UrlHasher {

	public static String hash(String url) {
		if (url == null) {
			url = "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return CryptoUtil.toHexString(md.digest(url.getBytes("UTF-8")));
		} catch (Exception e) {
			return String.valueOf(Math.abs(url.hashCode()));
		}
	}
}
