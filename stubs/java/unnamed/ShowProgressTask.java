/*
 * Stand-in for the bundled login SDK's progress dialog (outside SDK): shows one dialog with the
 * message, replacing the text of one already shown.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

final class ShowProgressTask implements Runnable {
    private final Context context;
    private final String message;

    ShowProgressTask(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public final void run() {
        try {
            if (LoginStatus.progressDialog == null) {
                LoginStatus.progressDialog = new ProgressDialog(context);
            }
            LoginStatus.progressDialog.setMessage(message);
            LoginStatus.progressDialog.show();
        } catch (Exception e) {
            LoginStatus.progressDialog = null;
        }
    }
}
