package unnamed;

import android.content.Context;

import com.quararex.cloudary.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The background worker for usage reports (reading, shelf sync, book added or deleted ...).
 * startThreads starts it with the application; each report is one line "event|data" that the
 * worker appends to the report log.
 */
public final class ExecutorHelper {

    private static ExecutorService executor;

    public static synchronized void startThreads(Context context) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public static synchronized void submitReport(Context context, final String event, final String data) {
        if (executor == null) {
            startThreads(context);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Logger.getInstance().writeLog(event + "|" + data, android.util.Log.WARN);
            }
        });
    }
}
