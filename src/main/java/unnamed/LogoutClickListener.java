package unnamed;

import android.app.Dialog;
import android.view.View;

import com.quararex.cloudary.PageTodayRecommend;
import com.quararex.cloudary.basetype.UserAccount;

/** "Log out" of the account dialog of today's picks: logs out, tells the app and closes the dialog. */
public final class LogoutClickListener implements View.OnClickListener {
    private final Dialog dialog;

    public LogoutClickListener(PageTodayRecommend page, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        UserAccount.logoutAndNotify();
        dialog.dismiss();
    }
}
