/*
 * Click handler that sends the user from the book detail page to the login flow, passing the page
 * itself.
 */
package com.quararex.cloudary;

import android.view.View;

final class BookDetailClickListener implements View.OnClickListener {
    final PageBookDetail page;

    BookDetailClickListener(PageBookDetail pageBookDetail) {
        page = pageBookDetail;
    }

    public final void onClick(View view) {
        page.gotoLogin(page);
    }
}
