/*
 * Shows the first reader tip: builds it with ReaderHelperPopup.forReaderTip1, stores it in the
 * activity's tipPopup, and when it is non-null shows it over viewGroup with a ReaderTouchListener
 * attached.
 */
package com.quararex.cloudary.bookreader;

import com.quararex.cloudary.widget.ReaderHelperPopup;

final class ReaderInitRunnable implements Runnable {
    final BookReaderActivity activity;

    ReaderInitRunnable(BookReaderActivity bookreaderactivity) {
        activity = bookreaderactivity;
    }

    public final void run() {
        activity.tipPopup = ReaderHelperPopup.forReaderTip1(activity);
        if(activity.tipPopup != null) {
            activity.tipPopup.show(activity.viewGroup);
            activity.tipPopup.setOnTouchListener(new ReaderTouchListener(this));
        }
    }
}
