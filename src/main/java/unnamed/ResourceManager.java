/*
 * Lazily created singleton that gives one entry point to loading image bytes through HttpServer
 * and reading from the shared ImageCache. The constructor fills the static diskCache and notifier
 * fields. getInstance must therefore run before the static addObserver, removeObserver or
 * getCachedBitmap, which otherwise dereference null.
 */
package unnamed;

import android.app.Application;

import com.quararex.cloudary.AppConfig;
import com.quararex.cloudary.util.Logger;

import java.util.Observer;

// 资源管理单例,对外提供统一入口
public final class ResourceManager  {

    private static final String TAG = "ResourceManager";

    private static ImageCache diskCache;
    private static ResourceNotifier notifier;
    private static Application application = null;

    private static ResourceManager instance = null;
    private HttpServer store;

    public static ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    private ResourceManager() {
        store = HttpServer.getInstance();

        diskCache = ImageCache.getInstance();
        notifier = new ResourceNotifier();
    }
    
    /**
     * Any Exception from the fetch is logged and turned into a null result.
     */
    public final byte[] loadBytes(String url) {
        byte[] result = null;
        try {
            result = store.fetchBitmapBytes(url);
        } catch (Exception e) {
            Logger.getInstance().error(TAG, "request bitmap failed, exception = " + e.toString());
        }
        return result;
    }
    
    public static void addObserver(Observer observer) {
        notifier.addObserver(observer);
    }
    
    public static void removeObserver(Observer observer) {
        notifier.deleteObserver(observer);
    }
    
    public static void setApplication(Application application) {
        ResourceManager.application = application;
    }

    /**
     * Returns null for a null uri or when DISK_CACHE_ENABLED is off, even though ImageCache.get
     * would also look in its memory map.
     */
    public static LazyBitmap getCachedBitmap(String uri) {
        LazyBitmap result = null;
        if (uri != null && AppConfig.DISK_CACHE_ENABLED) {
            result = diskCache.get(uri);
        }
        return result;
    }
}
