package com.quararex.cloudary;

import android.database.Cursor;
import android.os.AsyncTask;

import com.quararex.cloudary.basetype.Chapter;
import com.quararex.cloudary.database.ChapterTable;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.ChapterInfo;
import unnamed.PageResult;
import unnamed.RequestFactory;

/**
 * First step of PageDownloadOneChapter: with the progress dialog up, reads the chapter's row
 * (t_chapter) and asks the service for the chapter's download link; with a link the download
 * thread saves the chapter, without one the page tells of the failure.
 */
final class DownloadChapterTask extends AsyncTask<Void, Void, String> {
    final PageDownloadOneChapter page;
    /** The chapter as t_chapter holds it; price, vip and etag go back to its row once saved. */
    final ChapterInfo chapter = new ChapterInfo();
    String url;

    DownloadChapterTask(PageDownloadOneChapter page) {
        this.page = page;
    }

    @Override
    protected final void onPreExecute() {
        page.progressDialog.show();
    }

    @Override
    protected final String doInBackground(Void... params) {
        chapter.chapId = page.chapterNumber;
        Cursor cursor = page.getContentResolver().query(ChapterTable.contentUri,
                new String[] { "name", "price", "is_vip", "is_free", "etag" },
                "rpid_bookid=? and chapter_id=?",
                new String[] { page.rpIdBookId, String.valueOf(page.chapterNumber) }, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                chapter.name = cursor.getString(0);
                chapter.price = String.valueOf(cursor.getInt(1));
                chapter.vip = cursor.getInt(2);
                chapter.isFree = cursor.getInt(3) == 1;
                chapter.etag = cursor.getString(4);
            }
            cursor.close();
        }
        try {
            PageResult result = ApiClient.getInstance().requestChapterSafe(
                    RequestFactory.getSecureDownloadUrl(page.rpId, page.bookId, String.valueOf(page.chapterNumber)));
            ArrayList links = result == null || !result.hasItemList() ? null : result.getItems();
            if (links != null && links.size() > 0) {
                return ((Chapter) links.get(0)).url;
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected final void onPostExecute(String link) {
        if (link == null || link.length() == 0) {
            PageDownloadOneChapter.postMessage(page, page.getString(R.string.one_chapter_download_fail_toast));
            return;
        }
        url = link;
        PageDownloadOneChapter.startDownloadThread(page);
    }
}
