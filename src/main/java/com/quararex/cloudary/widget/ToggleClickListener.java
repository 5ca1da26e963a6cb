/*
 * Toggles the book's subscription. Clicks are ignored while an update is running or the book
 * cannot be subscribed.
 */
package com.quararex.cloudary.widget;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
    final BookReaderUpdateDialog dialog;

    ToggleClickListener(BookReaderUpdateDialog dlg)
    {
        dialog = dlg;
    }

    @Override
    public final void onClick(View v)
    {
        if (!dialog.isUpdating && dialog.isSubscribable)
        {
            // Requests the opposite of the current checked state: an unchecked box subscribes.
            BookReaderUpdateDialog.startSubscribe(dialog, !dialog.checked);
        }
    }
}
