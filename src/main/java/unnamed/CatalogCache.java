package unnamed;

/**
 * The catalogue kept from an earlier open of the chapter catalogue page, which clears it on each
 * open. The page holds its chapters in its own ChapterDataHolder and nothing else keeps a
 * catalogue, so there is nothing to clear.
 */
public final class CatalogCache {
    private static CatalogCache instance;

    public static CatalogCache getInstance() {
        if (instance == null) {
            instance = new CatalogCache();
        }
        return instance;
    }

    public final void clear() {
    }
}
