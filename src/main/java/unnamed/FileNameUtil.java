package unnamed;

import java.math.BigInteger;
import java.security.MessageDigest;

/** Cache file names for downloaded files: the MD5 of the URL in hex; an MD5 given as is stays. */
public final class FileNameUtil {

    private FileNameUtil() {
    }

    public static String fromUrl(String urlOrMd5) {
        if (urlOrMd5.matches("[0-9a-fA-F]{32}")) {
            return urlOrMd5.toLowerCase();
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(urlOrMd5.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return String.valueOf(urlOrMd5.hashCode());
        }
    }
}
