/*
 * Stand-in for the bundled login SDK's logout (outside SDK; the login server is not rebuilt):
 * forgets the stored session, so the next login asks for the account again.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

public final class LogoutReportTask extends AsyncTask<String, Void, Void> {
    private final Context context;

    public LogoutReportTask(Context context) {
        this.context = context;
    }

    @Override
    protected final Void doInBackground(String... params) {
        SdkStorage.clearSession(context);
        return null;
    }
}
