/*
 * Starts the chapter order flow for a shelf row's book. It reads the book at the button's tagged
 * position, copies its fields into an OrderStartInfoParcelable, and hands that to an OrderLauncher
 * with the PageShelf as host.
 */
package com.quararex.cloudary.shelf;

import android.view.View;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.baseactivity.ActivityHelper;
import com.quararex.cloudary.order.OrderLauncher;
import com.quararex.cloudary.order.OrderStartInfoParcelable;
import com.quararex.cloudary.order.OrderStarter;

/**
 *  BookShelfAdapter 的 Order Button 的事件监听类
 */
final class OrderClickListener implements android.view.View.OnClickListener {

    final BookShelfAdapter shelf;

    OrderClickListener(BookShelfAdapter shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void onClick(View view) {
        int position = ((Integer) view.getTag()).intValue();
        Book book = shelf.getBook(position);
        OrderStarter launcher = new OrderLauncher();
        OrderStartInfoParcelable par = new OrderStartInfoParcelable();
        // The fields are passed in these exact pairings: bookName to setBookId, the book key to
        // setOrderKey, authorName to setSourceUrl, bookStatus to setChapterCount and bookFormat to
        // setBookSource.
        par.setBookId(book.bookName);
        par.setOrderKey(book.getBookKey());
        par.setSourceUrl(book.authorName);
        par.setChapterCount(book.bookStatus);
        par.setBookSource(book.bookFormat);
        // The flag is enabled only when at least one chapter is purchased; a count of 0 or less
        // disables it.
        if (book.purchasedCount > 0) {
            par.setEnabled(true);
        } else {
            par.setEnabled(false);
        }
        // The signed-in sdid goes into the cover URL slot.
        par.setCoverUrl(UserAccount.getSdid());
        ActivityHelper activityHelper = new ActivityHelper(CloudaryApplication.getAppContext());
        activityHelper.setEnabled(true);
        // shelf.context must be a PageShelf, or the cast throws ClassCastException.
        launcher.startChapterOrder((PageShelf) shelf.context, par);
    }
}
