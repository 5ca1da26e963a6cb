/*
 * Handles a tap on one font list row, identified by its position in the setting view's fontList.
 * Row 0, and any row whose font file exists, is applied at once: message 1049 carries the name,
 * currentFontName is updated and the list is redrawn. A font whose file is missing goes to
 * ProgressNotifier instead. The notifier gets the setting view as listener and starts a thread for
 * the key and path, unless one is already running for that key.
 */
package com.quararex.cloudary.bookreader;

import android.os.Message;
import android.view.View;

import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.ProgressNotifier;

final class FontItemClickListener implements View.OnClickListener {
    final FontListAdapter adapter;
    final int position;

    FontItemClickListener(final FontListAdapter adapter, final int position) {
        super();
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(final View view) {
        if (this.position > 0) {
            if (DensityUtil.fileExists(this.adapter.settingView.fontList.get(this.position).fontPath)) {
                final Message message = new Message();
                message.what = 1049;
                message.obj = this.adapter.settingView.fontList.get(this.position).fontName;
                BookReaderActivity.messageHandler.sendMessage(message);
                this.adapter.settingView.currentFontName = this.adapter.settingView.fontList.get(this.position).fontName;
                this.adapter.settingView.adapter.notifyDataSetChanged();
            } else {
                ProgressNotifier.getInstance(this.adapter.settingView.fontList.get(this.position).fontKey);
                if (!ProgressNotifier.isRunning(this.adapter.settingView.fontList.get(this.position).fontKey)) {
                    ProgressNotifier.getInstance(this.adapter.settingView.fontList.get(this.position).fontKey).setListener(this.adapter.settingView);
                    ProgressNotifier.getInstance(this.adapter.settingView.fontList.get(this.position).fontKey).runThread(this.adapter.settingView.fontList.get(this.position).fontKey, this.adapter.settingView.fontList.get(this.position).fontPath);
                }
            }
        } else {
            final Message message2 = new Message();
            message2.what = 1049;
            // Row 0 always sends this fixed string in the message, while currentFontName takes the
            // name stored at fontList position 0.
            message2.obj = "\u7cfb\u7edf\u5b57\u4f53";
            BookReaderActivity.messageHandler.sendMessage(message2);
            this.adapter.settingView.currentFontName = this.adapter.settingView.fontList.get(this.position).fontName;
            this.adapter.settingView.adapter.notifyDataSetChanged();
        }
    }
}
