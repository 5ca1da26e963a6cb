package com.quararex.cloudary;

import android.app.Activity;
import android.view.View;

/** Cancel of the category name page: closes it with no name. */
final class PageInputCancelListener implements View.OnClickListener {
    final PageInput page;

    PageInputCancelListener(PageInput page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        page.setResult(Activity.RESULT_CANCELED);
        page.finish();
    }
}
