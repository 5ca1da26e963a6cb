/*
 * Toggles a shelf row's control bar. Showing it makes the row's book the highlighted one and puts
 * the progress bar in its waiting state; hiding it clears highlightIndex and restores the normal
 * state.
 */
package com.quararex.cloudary.shelf;

import android.view.View;

import com.quararex.cloudary.basetype.Book;

final class ExpandClickListener implements View.OnClickListener {

    final ShelfViewHolder holder;
    final BookShelfAdapter shelf;
    final Book book;

    ExpandClickListener(BookShelfAdapter shelf, ShelfViewHolder holder, Book book) {
        this.shelf = shelf;
        this.holder = holder;
        this.book = book;
    }

    @Override
    public final void onClick(View view) {
        if (holder.controlsLayout.isShown()) {
            shelf.highlightIndex = -1;
            LayoutAnimationUtil.animateLayout(holder.controlsLayout, true);
            holder.progressBar.setNormalState();
        } else {
            // The highlight key is the book's pendingState, which getLocalBookList fills from the
            // row's _id.
            shelf.highlightIndex = book.pendingState;
            LayoutAnimationUtil.animateLayout(holder.controlsLayout, false);
            holder.progressBar.setWaitingState();
        }
        // highlightIndex is set first, so collapseOtherItems and the redraw from
        // notifyViewsChanged both see the new value.
        BookShelfAdapter.collapseOtherItems(shelf);
        shelf.notifyViewsChanged();
    }
}
