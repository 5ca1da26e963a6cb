/*
 * Stand-in for the bundled login SDK's progress dialog (outside SDK): hides the dialog.
 */
package unnamed;

final class HideProgressTask implements Runnable {
    @Override
    public final void run() {
        try {
            if (LoginStatus.progressDialog != null) {
                LoginStatus.progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
        LoginStatus.progressDialog = null;
    }
}
