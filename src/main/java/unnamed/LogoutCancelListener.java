package unnamed;

import android.view.View;

import com.quararex.cloudary.PageSubject;

/** "No" of the topic page's quit dialog: closes the dialog. */
public final class LogoutCancelListener implements View.OnClickListener {
    private final ConfirmDialog dialog;

    public LogoutCancelListener(PageSubject page, ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
