/*
 * Cancel handler with two uses: as a dialog button listener it dismisses the dialog, and as a view
 * click listener it finishes the stored Activity. Each constructor sets only one of owner and
 * page.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;


/** Cancel of TtsManager's dialog (closes it), and of PageOrderMulitChapter's message (closes the page). */
public final class CancelClickListener implements DialogInterface.OnClickListener, View.OnClickListener {

    final TtsManager owner;
    final Activity page;

    CancelClickListener(TtsManager owner) {
        this.owner = owner;
        this.page = null;
    }

    public CancelClickListener(Activity page) {
        this.owner = null;
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        page.finish();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
