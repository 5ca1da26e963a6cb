package com.quararex.cloudary;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Main-thread end of PageDownloadOneChapter: message 1 shows its text (a failure) and closes the
 * page; message 2 closes it with RESULT_OK when the chapter was saved (arg1 1), else with the
 * failure text.
 */
final class DownloadHandler extends Handler {
    final PageDownloadOneChapter page;

    DownloadHandler(PageDownloadOneChapter page) {
        this.page = page;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (page.cancelled || page.isFinishing()) {
            return;
        }
        switch (msg.what) {
        case 1:
            close((String) msg.obj);
            break;
        case 2:
            if (msg.arg1 == 1) {
                page.setResult(Activity.RESULT_OK);
                close(null);
            } else {
                close(page.getString(R.string.one_chapter_download_fail_toast));
            }
            break;
        }
    }

    private void close(String text) {
        page.finished = true;
        if (page.progressDialog.isShowing()) {
            page.progressDialog.dismiss();
        }
        if (text != null) {
            Toast.makeText(page, text, Toast.LENGTH_SHORT).show();
        }
        page.finish();
    }
}
