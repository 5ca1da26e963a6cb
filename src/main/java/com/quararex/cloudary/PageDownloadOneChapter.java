/*
 * Downloads a single chapter of a book in a full-screen page that shows a progress dialog.
 * onCreate reads the chapter number, the chapter index and the combined "rpId_BookId" key from the
 * intent, then starts a DownloadChapterTask. saveChapter fetches the chapter bytes through
 * HttpServer, writes them to the book's file, updates the chapter row in ChapterTable and marks it
 * ordered in UserChapterTable. Worker code reports text back through postMessage, which posts to
 * this page's DownloadHandler. Volume keys are swallowed, and pausing the page cancels the task.
 */
package com.quararex.cloudary;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.quararex.cloudary.baseactivity.CommonBaseActivity;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.database.ChapterTable;
import com.quararex.cloudary.database.DatabaseUtil;
import com.quararex.cloudary.database.UserChapterTable;
import com.quararex.cloudary.util.DensityUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.ChapterInfo;
import unnamed.HttpServer;
import com.quararex.cloudary.util.Logger;

public class PageDownloadOneChapter extends CommonBaseActivity {
    int chapterNumber;
    int chapterIndex;
    String rpIdBookId;
    boolean finished = false;
    /**
     * Once this is set, startDownloadThread starts no further DownloadThread.
     */
    boolean cancelled = false;
    int rpId;
    int bookId;
    ProgressDialog progressDialog;
    DownloadChapterTask downloadTask; // 下载任务
    /**
     * Created along with the activity, so postMessage works as soon as the page exists.
     */
    Handler handler = new DownloadHandler(this);

    /**
     * Posts a message with what = 1 and the text as obj; the DownloadHandler decides how to use
     * it.
     */
    static void postMessage(PageDownloadOneChapter page, String text) {
        Message message = new Message();
        message.what = 1;
        message.obj = text;
        page.handler.sendMessage(message);
    }

    static void startDownloadThread(PageDownloadOneChapter page) {
        if (!page.cancelled) {
            new DownloadThread(page).start();
        }
    }

    /**
     * Returns true as soon as the bytes are written to disk. Failures in the later
     * content-provider updates are caught and printed but do not change that result. Null bytes
     * from the fetch return false without touching the file system.
     */
    public final boolean saveChapter(String url,
            ChapterInfo chapter) {
        boolean saved = false;
        byte[] data = HttpServer
                .getInstance()
                .fetchBitmapBytes(url);
        if (data != null) {

            String filePath = DatabaseUtil.getBookFilePath(this.rpIdBookId,
                    this.chapterNumber + "");
            String bookDir = this.rpIdBookId;
            // The book directory is "book/" plus the key, for example "book/12_345", and it is
            // created only for a non-empty key.
            if ((bookDir != null) && (!TextUtils.isEmpty(bookDir))) {
                bookDir = "book/" + bookDir;
                DensityUtil.createDir(bookDir);
            }
            File file = new File(filePath);
            Logger.getInstance().debug("PageDownloadOneChapter", "test1:");
            // Any existing file for the chapter is deleted first, so the new content replaces it.
            if (file.exists()) {
                Logger.getInstance().debug("PageDownloadOneChapter", "file exists");
                file.delete();
            }
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(filePath);
                out.write(data);
                saved = true;

                ContentValues values = new ContentValues();
                values.put("total_bytes",
                        Integer.valueOf(data.length));
                values.put("status", Integer.valueOf(200));
                values.put("lastmod",
                        Long.valueOf(System.currentTimeMillis()));
                values.put("REDIRECT_COUNT", Integer.valueOf(0));
                values.put("etag", chapter.etag);
                Logger.getInstance().info("PageDownloadOneChapter",
                        " chapter.mIsFree = " + chapter.isFree);

                // A price string of length 0 or 1 marks the chapter free (1), and anything longer
                // marks it not free (0); for example "" and "5" give 1, while "20" gives 0.
                values
                        .put("is_free", Integer.valueOf((!(0 == chapter.price.length()))
                                && (!(1 == chapter.price.length())) ? 0 : 1));
                values.put("is_vip", Integer.valueOf(chapter.vip));

                Uri uri = ChapterTable.contentUri;
                // The book key is bound as a selection argument, while the chapter number is
                // appended directly, giving "rpid_bookid==? and chapter_id=7" for chapter 7.
                getContentResolver()
                        .update(
                                uri,
                                values,
                                new StringBuilder("rpid_bookid==?").append(
                                        " and chapter_id=").append(
                                        this.chapterNumber).toString(),
                                new String[] { this.rpIdBookId });

                // Clearing the same ContentValues means the second update sets only is_ordered.
                values.clear();
                values.put("is_ordered", Integer.valueOf(1));

                // With no sdid, the ordered flag is matched against rows whose sdid is "guest".
                String sdid = (UserAccount.getSdid() == null) ? "guest" : UserAccount.getSdid();

                getContentResolver()
                        .update(
                                UserChapterTable.uri,
                                values,
                                new StringBuilder("rpid_bookid==?").append(
                                        " and chapter_id=").append(
                                        this.chapterNumber).append(
                                        " and sdid = ?")
                                        .toString(),
                                new String[] { this.rpIdBookId, sdid });

            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                // The stream is closed in every case, including when the write or an update threw.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                    out = null;
                }
            }
        }
        return saved;
    }

    /**
     * Key codes 24 and 25 are the volume up and down keys. They are consumed here so they never
     * reach the superclass, matching onKeyDown.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = false;
        switch (event.getKeyCode()) {
        default:
            ret = super.dispatchKeyEvent(event);
            break;
        case 24:
        case 25:
            ret = true;
        }
        return ret;
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The no-title feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.custom_load_onechapter);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.chapterNumber = extras.getInt("chapters");
            this.rpIdBookId = extras.getString("rpId_BookId");
            // The key is split on "_": "12_345" gives rpId 12 and bookId 345.
            this.bookId = Integer.parseInt(this.rpIdBookId.split("_")[1]);
            this.rpId = Integer.parseInt(this.rpIdBookId.split("_")[0]);
            this.chapterIndex = extras.getInt("chapterindex");
        } else {
            finish();
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getText(R.string.chapter_loading_isordered)
                .toString());
        progressDialog
                .setOnDismissListener(new ProgressDismissListener(this));
        progressDialog
                .setOnKeyListener(new DownloadProgressKeyListener(this));

        if (downloadTask != null) {
            downloadTask.cancel(true);
            downloadTask = null;

        }

        // The task starts only after the progress dialog and its dismiss and key listeners are
        // configured.
        downloadTask = new DownloadChapterTask(this);
        downloadTask.execute();


    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;

        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_UP:
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            ret = true;
            break;
        default:
            ret = super.onKeyDown(keyCode, event);
            break;
        }
        return ret;
    }

    public void onPause() {
        super.onPause();
        // The task is cancelled and dropped on pause, and onResume does not start a new one.
        if (downloadTask != null) {
            downloadTask.cancel(true);
            downloadTask = null;
        }

    }

    public void onResume() {
        super.onResume();

    }

}
