/*
 * Handles the update dialog's "download later" button: it only dismisses the dialog, so nothing is
 * downloaded.
 */
package unnamed;

import android.content.DialogInterface;

final class UpdateCancelListener implements DialogInterface.OnClickListener {
	final UpdateChecker checker;

	UpdateCancelListener(UpdateChecker updateChecker) {
		checker = updateChecker;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
