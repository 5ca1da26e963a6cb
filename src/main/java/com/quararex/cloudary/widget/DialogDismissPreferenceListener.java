/*
 * When a dialog is dismissed, records the static BookReaderChangedChapterDialog.checked flag in
 * the default preferences. isReorder chooses the key.
 */
package com.quararex.cloudary.widget;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.quararex.cloudary.CloudaryApplication;

final class DialogDismissPreferenceListener implements DialogInterface.OnDismissListener {
    DialogDismissPreferenceListener()
    {
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        // Nothing is written when the flag is unchecked, so an earlier stored true is kept.
        if (BookReaderChangedChapterDialog.checked)
        {
            SharedPreferences prefs = CloudaryApplication.getDefaultPrefs();
            if (BookReaderChangedChapterDialog.isReorder)
            {
                // commit writes synchronously on the calling thread.
                prefs.edit().putBoolean("changed_chapter_order_no_alert", BookReaderChangedChapterDialog.checked).commit();
            } else {
                prefs.edit().putBoolean("delete_chapter_no_alert", BookReaderChangedChapterDialog.checked).commit();
            }
        }
    }
}
