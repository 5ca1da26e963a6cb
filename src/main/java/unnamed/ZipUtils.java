/*
 * Gzips a string and returns the compressed bytes as an ISO-8859-1 string, one char per byte.
 */
package unnamed;


import com.quararex.cloudary.util.Logger;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

public final class ZipUtils {
    public static String compress(String str) {
        // Null and "" are returned unchanged.
        if (null == str || str.length() == 0) {
            return str;
        }
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            GZIPOutputStream gzipStream = new GZIPOutputStream(byteStream);
            // getBytes uses the platform default charset.
            gzipStream.write(str.getBytes());
            // Closing first writes the gzip trailer; reading the buffer before this would give
            // truncated data.
            gzipStream.close();
            // ISO-8859-1 maps each byte value 0 to 255 to one char, so getBytes("ISO-8859-1")
            // recovers the exact bytes.
            str = byteStream.toString("ISO-8859-1");
        } catch (Exception e) {
            Logger.debug("ZipUtils", "IOException,Failed to compress1 message.", e);
            str = null;
        }


        return str;
    }
}
