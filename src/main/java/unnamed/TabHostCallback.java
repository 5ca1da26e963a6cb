package unnamed;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.quararex.cloudary.TabHostActivity;

/**
 * Handler callback of TabHostActivity: message 1 (first start of the day) runs the daily upload
 * (LoadTask), message 2 (resumed, online and signed in) the shelf sync (SyncTask); neither starts
 * while the same task is still running.
 */
public final class TabHostCallback implements Handler.Callback {
    private final TabHostActivity activity;

    public TabHostCallback(TabHostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            if (TabHostActivity.getLoadTask(activity) == null) {
                TabHostActivity.setLoadTask(activity, new LoadTask(activity)).execute();
            }
            return true;
        }
        if (msg.what == 2) {
            SyncTask task = TabHostActivity.getSyncTask(activity);
            if (task == null || task.getStatus() == AsyncTask.Status.FINISHED) {
                TabHostActivity.setSyncTask(activity, new SyncTask(activity)).execute();
            }
            return true;
        }
        return false;
    }
}
