/*
 * Stand-in for the bundled login SDK's step reporter (outside SDK; its report server is not
 * rebuilt): records are collected and, on a flushing task, written to the log and dropped.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.quararex.cloudary.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class StatReporter2 extends AsyncTask<ReportRecord, Void, Void> {
    private static final List<ReportRecord> pending = new ArrayList<ReportRecord>();
    private final boolean flush;

    public StatReporter2(Context context, boolean flush) {
        this.flush = flush;
    }

    /** Drops what was collected for an earlier login. */
    public static void reset() {
        synchronized (pending) {
            pending.clear();
        }
    }

    @Override
    protected final Void doInBackground(ReportRecord... records) {
        synchronized (pending) {
            if (records != null) {
                for (ReportRecord r : records) {
                    if (r != null) {
                        pending.add(r);
                    }
                }
            }
            if (flush) {
                for (ReportRecord r : pending) {
                    Logger.debug("StatReporter2", r.toString());
                }
                pending.clear();
            }
        }
        return null;
    }
}
