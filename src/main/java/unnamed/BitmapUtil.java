package unnamed;

import android.graphics.BitmapFactory;

/** Decoding helpers for large images. */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * The smallest power of two that brings the image measured in opts within maxHeight x
     * maxWidth; 1 when it fits already.
     */
    public static int computeSampleSize(BitmapFactory.Options opts, int maxHeight, int maxWidth) {
        int sample = 1;
        while (opts.outHeight / sample > maxHeight || opts.outWidth / sample > maxWidth) {
            sample *= 2;
        }
        return sample;
    }
}
