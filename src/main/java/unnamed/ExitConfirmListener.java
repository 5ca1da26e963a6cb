package unnamed;

import android.view.View;

import com.quararex.cloudary.PageCategory;

/** "Exit" of the category page's confirm dialog: leaves the app. */
public final class ExitConfirmListener implements View.OnClickListener {
    private final PageCategory page;

    public ExitConfirmListener(PageCategory page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.exitApp(page);
    }
}
