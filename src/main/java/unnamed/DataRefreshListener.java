package unnamed;

/**
 * A screen of the app store that shows install states: refreshState after a package was added,
 * replaced or removed; reloadState to recompute them.
 */
public interface DataRefreshListener {
    void refreshState();

    void reloadState();
}
