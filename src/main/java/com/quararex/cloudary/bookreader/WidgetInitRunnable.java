/*
 * Shows the night-reading tip popup over the page view group only while tipPopup is null, so a
 * popup already stored is left alone. If forReaderNight returns null, nothing is shown and a later
 * run tries again.
 */
package com.quararex.cloudary.bookreader;

import com.quararex.cloudary.widget.ReaderHelperPopup;

final class WidgetInitRunnable implements Runnable {
    final BookReaderActivity activity;

    WidgetInitRunnable(BookReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.tipPopup == null) {
            activity.tipPopup = ReaderHelperPopup.forReaderNight(activity);
            if (activity.tipPopup != null) {
                activity.tipPopup.show(activity.viewGroup);
            }
        }
    }
}
