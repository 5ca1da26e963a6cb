package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.util.HashMap;

/**
 * The configuration an ImageLoader runs with: a named memory cache of decoded images, shared by
 * every loader of the same name, over the disk cache of ImageCache.
 */
public final class ClientConfig {

    private static final HashMap<String, ClientConfig> configs = new HashMap<String, ClientConfig>();

    final String name;

    final LruCache<String, Bitmap> memoryCache;

    private ClientConfig(Context context, String name) {
        this.name = name;
        // An eighth of the memory the VM grants, counted in bytes.
        int maxBytes = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        memoryCache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    public static synchronized ClientConfig create(Context context, String name) {
        ClientConfig config = configs.get(name);
        if (config == null) {
            config = new ClientConfig(context.getApplicationContext(), name);
            configs.put(name, config);
        }
        return config;
    }

    public static ClientConfig createCache(Context context, String name) {
        return create(context, name);
    }

    public static ClientConfig get(Context context, String name) {
        return create(context, name);
    }

    public static ClientConfig getConfig(Context context, String name) {
        return create(context, name);
    }

    public static ClientConfig load(Context context, String name) {
        return create(context, name);
    }

    public static ClientConfig obtain(Context context, String name) {
        return create(context, name);
    }

    final Bitmap getBitmap(String url) {
        return url == null ? null : memoryCache.get(url);
    }

    final void putBitmap(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            memoryCache.put(url, bitmap);
        }
    }

    /** Drops the decoded images, as on low memory. */
    public final void clearCache() {
        memoryCache.evictAll();
    }
}
