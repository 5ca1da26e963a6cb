/*
 * Posted by GetBookTask once a book has loaded, it builds the detail helper popup for the page's
 * book and anchors it to the read button.
 */
package com.quararex.cloudary;

import com.quararex.cloudary.widget.ReaderHelperPopup;

final class BookCoverRunnable implements Runnable {
    final GetBookTask task;

    BookCoverRunnable(GetBookTask task) {
        this.task = task;
    }

    public final void run() {
        task.page.pageWidget = ReaderHelperPopup.forBookDetail(task.page, task.page.book);
        // The factory may return null, and then no popup is shown and pageWidget stays null.
        if (task.page.pageWidget != null) {
            task.page.pageWidget.show(task.page.readButton);
        }
    }
}
