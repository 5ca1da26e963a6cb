package unnamed;

import android.app.Activity;

import com.prilaria.core.NSAPI;
import com.quararex.cloudary.database.DatabaseUtil;

/**
 * After an update of the app: starts the chapter engine again in the background. backupAndRestore
 * copies the book database to the old-database place, from which the database helper restores it.
 */
public final class EngineUpdateThread extends Thread {
    private final Activity activity;

    public EngineUpdateThread(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        NSAPI.NSAPI_Init();
    }

    public static boolean backupAndRestore(Activity activity) {
        return DatabaseUtil.restoreOldDb();
    }
}
