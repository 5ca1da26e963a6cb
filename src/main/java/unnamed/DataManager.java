package unnamed;

/** The older pages' shared data manager (one per process). */
public final class DataManager {
    private static DataManager instance;

    private DataManager() {
    }

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }
}
