/*
 * Dispatches the reader's handler messages by their what code and applies each one to
 * EpubBookReaderActivity. The messages cover going back to the shelf or finishing, theme and
 * night-mode changes, line interval, progress and chapter seeks, bookmarks, brightness, page
 * animation and the status items. Senders put their values in arg1, arg2 or obj, and codes not
 * listed are ignored.
 */
package com.quararex.cloudary.epubreader;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.PageShelfTabHost;
import com.quararex.cloudary.util.UiUtil;

public final class ReaderMessageHandler implements Handler.Callback {
    final EpubBookReaderActivity activity;

    public ReaderMessageHandler(EpubBookReaderActivity epubBookReaderActivity) {
        activity = epubBookReaderActivity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        default:
            break;
        case 1000:
            // SINGLE_TOP with CLEAR_TOP brings an existing shelf activity forward and clears the
            // activities above it, opening tab 0, before this reader finishes.
            Intent intent = new Intent(activity, PageShelfTabHost.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("TABID", 0);
            activity.startActivity(intent);
            activity.finish();
            break;
        case 1011:
            // Any positive arg1 turns night mode on.
            activity.nightMode = msg.arg1 > 0;
            activity.bookView.applyTheme(activity.readTheme, activity.nightMode);
            break;
        case 1010:
            activity.readTheme = msg.arg1;
            activity.nightMode = false;
            activity.menuWindow.setTheme(activity.readTheme);
            activity.bookView.applyTheme(activity.readTheme, activity.nightMode);
            break;
        case 1050:
            activity.readTheme = msg.arg1;
            activity.nightMode = false;
            activity.menuWindow.setTheme(activity.readTheme);
            activity.bookView.refreshPosition(false);
            break;
        case 1049:
            activity.readTheme = msg.arg1;
            activity.nightMode = false;
            activity.menuWindow.setTheme(activity.readTheme);
            activity.bookView.applyThemeColors(activity.readTheme, activity.nightMode);
            break;
        case 1012:
            EpubBookReaderActivity.saveIntPref(activity, "line_interval", msg.arg1);
            activity.bookView.refreshPosition(false);
            break;
        case 1013:
            // getProgress is multiplied by 100, so a value of 0.42 becomes 42.
            activity.setMenuProgress(1.0f * activity.getSettings().getProgress() * 100);
            break;
        case 1014:
            // The float arithmetic avoids integer truncation: arg1 250 with arg2 1000 gives 25.0
            // rather than 0.
            float fraction = 1.0f * msg.arg1 / msg.arg2 * 100.0f;
            activity.getSettings().seekToProgress(fraction);
            break;
        case 1015:
            activity.getSettings().saveBookmark();
            break;
        case 1016:
            int index = activity.getSettings().getChapterCount();
            activity.menuWindow.setSelectedIndex(index);
            break;
        case 1018:
            // obj must be a String array with at least two entries, and "..." is appended to the
            // second.
            String[] mark = (String[]) msg.obj;
            activity.menuWindow.setBookmark(mark[0], mark[1] + "...");
            break;
        case 1021:
            if (msg.arg1 == -1000) {// next chapter
                int indexRight = activity.getSettings().getCurrentChapterIndex();
                // Moves stay within the chapter range. At either end a toast is shown instead, and
                // the position does not change.
                if (indexRight < activity.getSettings().getChapterCount() - 1) {
                    activity.getSettings().seekToChapter(indexRight + 1, 0);
                } else {
                    UiUtil.showToastInApp("已经是最后一章", 0);
                }
            } else if (msg.arg1 == -1001) {// previous chapter
                int indexLeft = activity.getSettings().getCurrentChapterIndex();
                if (indexLeft > 0) {
                    activity.getSettings().seekToChapter(indexLeft - 1, 0);
                } else {
                    UiUtil.showToastInApp("已经是第一章", 0);
                }
            }
            break;

        case 1032:
            long time = 0;
            if (msg.obj != null) {
                // obj is an optional Long scaled down by one million and passed as the second
                // argument of seekToChapter, e.g. 500000 becomes 0.5. A null obj gives 0.
                time = (Long) msg.obj;
            }
            activity.getSettings().seekToChapter(msg.arg1, (float) (1.0f * time / Math.pow(10, 6)));
            break;
        case 1001:
            EpubBookReaderActivity.setWindowBrightness(activity, msg.arg1);
            // -1 is applied to the window but not saved, so a previously saved level is not
            // overwritten.
            if(msg.arg1 != -1){
                activity.saveBrightness(msg.arg1);
            }
            break;
        case 1003:
            activity.bookView.refreshPosition(false);
            break;
        case 1027:
            activity.bookView.setPageAnimation(msg.arg1);
            break;
        case 1051:
            // Both flags are read back from preferences rather than taken from the message, so
            // senders must store them first.
            activity.bookView.setTimeAndBatteryEnabled(CloudaryApplication.getDefaultPrefs().getBoolean(
                    "timeandbuttery",
                    true));
            activity.bookView.setReadProgressEnabled(CloudaryApplication.getDefaultPrefs().getBoolean(
                    "readprogress",
                    true));
            activity.getBookView().redrawPage();
            break;
        case 1034:
            activity.finish();
            break;
        case 1052:
            activity.bookView.setPageAnimationEnabled(msg.arg1 <= 0 ? false : true);
            break;
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }
}
