package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.quararex.cloudary.util.Logger;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads list images (covers, icons) off the main thread. An image comes from the memory cache of
 * the ClientConfig, else the disk cache, else the network through ResourceManager; the fetched
 * bytes go to the disk cache. While loading is disabled (a list is flinging) requests wait, and
 * the latest request per view wins: the view's tag holds the url it waits for.
 */
public final class ImageLoader {

    private static final String TAG = "ImageLoader";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ClientConfig config;
    private ExecutorService executor;
    private boolean loadEnabled = true;
    private final LinkedHashMap<ImageView, String> pending = new LinkedHashMap<ImageView, String>();

    public ImageLoader(Context context) {
        this.context = context;
    }

    public final void setConfig(ClientConfig config) {
        this.config = config;
    }

    public final void setCache(ClientConfig config) {
        setConfig(config);
    }

    public final void setCacheConfig(ClientConfig config) {
        setConfig(config);
    }

    public final void init(ClientConfig config) {
        setConfig(config);
        start();
    }

    public final void init() {
        start();
    }

    public final synchronized void start() {
        if (config == null) {
            config = ClientConfig.create(context, "default");
        }
        if (executor == null) {
            executor = Executors.newFixedThreadPool(2);
        }
    }

    public final void open() {
        start();
    }

    public final void startLoader() {
        start();
    }

    /** Stops the worker threads; requests after this wait for the next start. */
    public final synchronized void stop() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        pending.clear();
    }

    public final void close() {
        stop();
    }

    public final void release() {
        stop();
    }

    /** false holds new requests back (while a list flings); true sends the held ones. */
    public final void setLoadEnabled(boolean enabled) {
        LinkedHashMap<ImageView, String> held = null;
        synchronized (this) {
            loadEnabled = enabled;
            if (enabled && !pending.isEmpty()) {
                held = new LinkedHashMap<ImageView, String>(pending);
                pending.clear();
            }
        }
        if (held != null) {
            for (java.util.Map.Entry<ImageView, String> e : held.entrySet()) {
                loadImage(e.getValue(), e.getKey());
            }
        }
    }

    public final void setLoadingEnabled(boolean enabled) {
        setLoadEnabled(enabled);
    }

    public final void setScrollIdle(boolean idle) {
        setLoadEnabled(idle);
    }

    public final void setLoadingState(boolean enabled) {
        setLoadEnabled(enabled);
    }

    /** The decoded image of url when it is in the memory or the disk cache, else null. */
    public final Bitmap getCachedBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Bitmap bitmap = config == null ? null : config.getBitmap(url);
        if (bitmap == null) {
            ResourceManager.getInstance();
            LazyBitmap cached = ResourceManager.getCachedBitmap(url);
            if (cached != null) {
                bitmap = cached.getScaledBitmap();
                if (bitmap != null && config != null) {
                    config.putBitmap(url, bitmap);
                }
            }
        }
        return bitmap;
    }

    public final void clearCache() {
        if (config != null) {
            config.clearCache();
        }
    }

    /**
     * Shows the image of url in view: at once when it is cached, else when it has been fetched,
     * provided the view still waits for the same url. The view keeps its current image meanwhile.
     */
    public final void loadImage(final String url, final ImageView view) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        view.setTag(url);
        Bitmap memory = config == null ? null : config.getBitmap(url);
        if (memory != null) {
            synchronized (this) {
                pending.remove(view);
            }
            view.setImageBitmap(memory);
            return;
        }
        ExecutorService worker;
        synchronized (this) {
            if (!loadEnabled || executor == null) {
                pending.remove(view);
                pending.put(view, url);
                return;
            }
            worker = executor;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                if (bitmap == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    public final void displayImage(String url, ImageView view) {
        loadImage(url, view);
    }

    public final void loadCover(String url, ImageView view) {
        loadImage(url, view);
    }

    public final void load(String url, ImageView view) {
        loadImage(url, view);
    }

    public final void loadThumbnail(String url, ImageView view) {
        loadImage(url, view);
    }

    private Bitmap fetch(String url) {
        Bitmap bitmap = getCachedBitmap(url);
        if (bitmap != null) {
            return bitmap;
        }
        byte[] bytes = ResourceManager.getInstance().loadBytes(url);
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        try {
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (OutOfMemoryError e) {
            Logger.error(TAG, "out of memory decoding " + url);
            return null;
        }
        if (bitmap != null) {
            ImageCache.getInstance().saveToDisk(url, bytes);
            if (config != null) {
                config.putBitmap(url, bitmap);
            }
        }
        return bitmap;
    }
}
