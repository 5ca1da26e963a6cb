/*
 * Observable to which ResourceManager adds and removes observers; its constructor also sets up a
 * pending map, the HttpServer and ImageCache singletons and a cached thread pool.
 */
package unnamed;

import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class ResourceNotifier extends Observable {
    private ConcurrentHashMap pending;
    private HttpServer store;
    private ImageCache diskCache;
    private ExecutorService executor;

    public ResourceNotifier() {

        pending = new ConcurrentHashMap();
        store = HttpServer.getInstance();
        diskCache = ImageCache.getInstance();
        executor = Executors.newCachedThreadPool();
    }
    
    @Override
    public final void notifyObservers(Object object) {
        // Observable delivers only after setChanged, so each call marks the state changed first;
        // the superclass clears the flag after notifying.
        setChanged();
        super.notifyObservers(object);
    }
}
