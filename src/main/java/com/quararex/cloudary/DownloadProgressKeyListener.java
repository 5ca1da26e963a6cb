package com.quararex.cloudary;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** The volume keys do nothing on PageDownloadOneChapter's progress dialog, as on the page itself. */
final class DownloadProgressKeyListener implements DialogInterface.OnKeyListener {
    final PageDownloadOneChapter page;

    DownloadProgressKeyListener(PageDownloadOneChapter page) {
        this.page = page;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN;
    }
}
