package unnamed;

import android.os.AsyncTask;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.TabHostActivity;
import com.quararex.cloudary.util.AppConfigManager;

/**
 * The frame's start-up work off the main thread, only when the network is up: the server
 * configuration, then the pending usage stats.
 */
public final class StartupTask extends AsyncTask<Void, Void, Void> {
    private final TabHostActivity activity;

    public StartupTask(TabHostActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (CloudaryApplication.utilReady && !isCancelled()) {
            AppConfigManager.getInstance().loadConfig(activity.getApplicationContext());
            StatsUploader.uploadIfNeeded();
        }
        return null;
    }
}
