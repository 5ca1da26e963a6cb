/*
 * Toggles the popup's bookmark menu with a slide animation, then posts message 1015, which
 * ReaderMessageHandler turns into a bookmark save.
 */
package com.quararex.cloudary.epubreader;

import android.os.Message;
import android.view.View;

import com.quararex.cloudary.R;

final class BottomBarToggleListener implements View.OnClickListener {
    final EpubReaderMenuPopup reader;

    BottomBarToggleListener(EpubReaderMenuPopup menuPopup) {
        reader = menuPopup;
    }

    @Override
    public void onClick(View v) {
        if (reader.bookmarkMenu.isShown()) {
            reader.activity.applyAnimation(reader.bookmarkMenu,
                    R.anim.push_down_out);
            reader.bookmarkMenu.setVisibility(View.GONE);
        } else {
            reader.activity.applyAnimation(reader.bookmarkMenu,
                    R.anim.push_down_in);
            reader.bookmarkMenu.setVisibility(View.VISIBLE);
        }
        // This is sent after either branch, so a bookmark is saved both when the menu opens and
        // when it closes.
        Message msg = new Message();
        msg.what = 1015;
        reader.activity.handler.sendMessage(msg);
    }
}
