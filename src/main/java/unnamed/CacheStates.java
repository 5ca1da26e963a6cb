package unnamed;

public final class CacheStates {
    /**
     * Not final, so any code can reassign these values.
     */
    public static int stateIdle = 0;
    public static int stateLoading = 1;
    public static int stateLoaded = 2;
    
    public static final String nullKey = null;

    /** Value of t_user_vs_book.book_is_order for a book bought whole (0 = not ordered). */
    public static final int ORDERED = 1;

    /** Intent extra: the reader opens a book that is not yet in the local database. */
    public static final String KEY_NOT_IN_DB = "book_not_in_db";
}
