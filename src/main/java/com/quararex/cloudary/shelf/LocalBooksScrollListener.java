/*
 * Drives the floating index letter over the local book list. onScrollStateChanged turns a fling or
 * drag that follows a touch (sortEnabled, set by the touch listener) into scanEnabled, and an idle
 * list clears both flags. While scanning or dragging, onScroll shows the index letter of the first
 * visible book. It also schedules books.listener to run 2.5 seconds after the last scroll event.
 */
package com.quararex.cloudary.shelf;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.quararex.cloudary.basetype.Book;

final class LocalBooksScrollListener implements AbsListView.OnScrollListener
{
    final PageLocalBooks books;
    
    LocalBooksScrollListener(PageLocalBooks localBooks)
    {
        this.books = localBooks;
    }
    
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // The letter is hidden when neither flag is set, the list is empty, the first visible book
        // has no name, or the progress dialog is showing.
        if (((!this.books.scanEnabled) && (!this.books.updateEnabled)) || (this.books.adapter == null) || (this.books.adapter.items == null) || (this.books.adapter.items.size() <= 0) || (((Book)this.books.adapter.items.get(firstVisibleItem)).bookName == null) || ((this.books.progressDialog != null) && (this.books.progressDialog.isShowing())))
        {
            this.books.hideFirstLetter();
            return;
        }
        char c = this.books.toIndexLetter(((Book)this.books.adapter.items.get(firstVisibleItem)).bookName.charAt(0));
        // The view is made visible only when the letter differs from the last one shown, so a
        // scroll that stays within one letter does not reveal it.
        if ((!this.books.letterVisible) && (c != this.books.firstLetter))
        {
            this.books.letterVisible = true;
            this.books.firstLetterView.setVisibility(View.VISIBLE);
        }
        TextView letterView = this.books.firstLetterView;
        String letter = Character.valueOf(c).toString();
        letterView.setText(letter);
        // Removing the pending callback first means books.listener runs only after scrolling has
        // paused for the full 2500 ms.
        this.books.handler.removeCallbacks(this.books.listener);
        this.books.handler.postDelayed(this.books.listener, 2500L);
        this.books.firstLetter = c;
    }
    
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // sortOrder stores the latest scroll state, not a sort setting.
        this.books.sortOrder = scrollState;
        if ((this.books.sortOrder == AbsListView.OnScrollListener.SCROLL_STATE_FLING) || (this.books.sortOrder == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL))
        {
            if (this.books.sortEnabled) {
                this.books.scanEnabled = true;
            }
            return;
        }
        if (this.books.sortOrder == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        {
            this.books.sortEnabled = false;
            this.books.scanEnabled = false;
        }
    }
}
