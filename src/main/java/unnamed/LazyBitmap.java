/*
 * Wraps a cache value that is either an object held as is or a byte[] decoded into a Bitmap on
 * first request. Decoding swaps the bytes for the Bitmap, so later calls to either getter return
 * that same Bitmap, whichever getter decoded it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quararex.cloudary.util.BitmapUtils;

/**
 * 缓存项: 持有 Bitmap 等对象, 或持有待解码的 byte[]
 */
public final class LazyBitmap {

    /**
     * 如果初始化时是一个 Bitmap，则存在这里；如果是一个 ByteArray，则存在 bytes，解码后存入 value 并将 bytes 设为空
     */
    private Object value;
    private byte[] bytes;

    /**
     * Shared by all instances; inSampleSize 2 halves width and height, leaving a quarter of the
     * pixels.
     */
    private static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    /**
     * 1: 数据在 value 中; 2: 数据仍在 bytes 中, 尚未解码
     */
    private int state;

    static {
        decodeOptions.inSampleSize = 2;
    }
    
    public LazyBitmap(Object object) {
        super();
        this.value = object;
        this.state = 1;
    }
    
    public LazyBitmap(byte[] content) {
        super();
        this.bytes = content;
        this.state = 2;
    }

    /**
     * Decodes at full size, then passes the result through BitmapUtils.scaleBitmap. If decoding
     * returns null, state still becomes 1 with a null value, so later calls return null without
     * decoding again. On OutOfMemoryError the bytes are kept and a later call retries.
     */
    public final Bitmap getScaledBitmap() {
        Bitmap result = null;
        if (state == 1) {
            // A value that is not a Bitmap, such as a String, yields null.
            if (value instanceof Bitmap) {
                result = (Bitmap)value;
            }
        } else { 
            try {
                value = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if(value != null)
                    value = BitmapUtils.scaleBitmap((Bitmap) value);
                bytes = null;
                state = 1;
                result = (Bitmap)value;
            } catch (OutOfMemoryError e) {
                // 内存不足时返回 null
            }
        }
        return result;
    }
    
    public final Bitmap getBitmap() {
        Bitmap result = null;
        if (state == 1) {
            if (value instanceof Bitmap) {
                result = (Bitmap)value;
            }
        } else { 
            try {
                // 较大的数据按 1/2 采样解码
                if (bytes.length > 10240) {
                    value = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decodeOptions);
                } else {
                    value = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
                bytes = null;
                state = 1;
                result = (Bitmap)value;
            } catch (OutOfMemoryError e) {
                // 内存不足时返回 null
            }
        }
        return result;
    }
}
