/*
 * Stand-in for the bundled login SDK's start-up task (outside SDK; its configuration server is
 * not rebuilt): marks the configuration as loaded and ends the start-up wait.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

public final class InitTask extends AsyncTask<String, Void, Void> {
    private final Context context;

    public InitTask(Context context) {
        this.context = context;
    }

    @Override
    protected final Void doInBackground(String... params) {
        SdkStorage.setConfigStatus(context, "1");
        LoginStatus.setLoginStage(10);
        LoginStatus.resume();
        return null;
    }
}
