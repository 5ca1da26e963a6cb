package unnamed;

public final class CacheStates {
    /**
     * Not final, so any code can reassign these values.
     */
    public static int stateIdle = 0;
    public static int stateLoading = 1;
    public static int stateLoaded = 2;
    
    public static final String nullKey = null;
}
