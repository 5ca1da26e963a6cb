package unnamed;

import android.view.View;

import com.quararex.cloudary.PageSubject;

/** "Yes" of the topic page's quit dialog: leaves the app. */
public final class LogoutConfirmListener implements View.OnClickListener {
    private final PageSubject page;

    public LogoutConfirmListener(PageSubject page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.exitApp(page);
    }
}
