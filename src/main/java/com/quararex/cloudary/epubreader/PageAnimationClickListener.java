/*
 * Switches the page-turn animation mode chosen in the menu popup. It records the mode on the popup
 * and sends message 1027, whose handler passes the mode to the book view's setPageAnimation.
 */
package com.quararex.cloudary.epubreader;

import android.os.Build;
import android.os.Message;
import android.view.View;

import com.quararex.cloudary.util.UiUtil;

final class PageAnimationClickListener implements View.OnClickListener {
    final EpubReaderMenuPopup reader;
    final int mode;

    PageAnimationClickListener(EpubReaderMenuPopup menuPopup, int animMode) {
        this.reader = menuPopup;
        this.mode = animMode;
    }

    @Override
    public void onClick(View v) {
        // On SDK 7 or lower, the mode is never changed. Mode 2 returns silently, and any other
        // mode shows a not-supported toast.
        if (Build.VERSION.SDK_INT <= 7) {
            if (this.mode == 2) {
                return;
            }else{
                UiUtil.showToastInApp("系统版本过低，不支持该翻页模式", 0);
                return;
            }
        }
        if (reader.reader.isReadable()) {
            Message msg = new Message();
            msg.what = 1027;
            msg.arg1 = this.mode;
            reader.setPageMode(msg.arg1);
            reader.activity.handler.sendMessage(msg);
        }
    }
}
