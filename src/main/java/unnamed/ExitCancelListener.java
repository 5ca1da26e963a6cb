package unnamed;

import android.view.View;

import com.quararex.cloudary.PageCategory;

/** "Cancel" of the category page's exit dialog: closes the dialog. */
public final class ExitCancelListener implements View.OnClickListener {
    private final ConfirmDialog dialog;

    public ExitCancelListener(PageCategory page, ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
