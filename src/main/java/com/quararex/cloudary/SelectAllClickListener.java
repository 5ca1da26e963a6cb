/*
 * Click handler that selects the whole text of the detail page's comment input field.
 */
package com.quararex.cloudary;

import android.view.View;

final class SelectAllClickListener implements View.OnClickListener {
    final PageBookDetail page;

    SelectAllClickListener(PageBookDetail pageBookDetail) {
        page = pageBookDetail;
    }

    public final void onClick(View view) {
        page.commentInput.selectAll();
    }
}
