package com.quararex.cloudary;

import android.os.AsyncTask;

import com.quararex.cloudary.basetype.Chapter;
import com.quararex.cloudary.basetype.OneChapter;
import com.quararex.cloudary.util.ErrorToastUtil;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.PageResult;
import unnamed.RequestFactory;

/**
 * Requests the catalogue page's book's chapter list from the book service and lists it; a failure
 * shows the error view, whose tap loads again.
 */
final class ChapterListTask extends AsyncTask {
    final PageToptenChapter page;
    private Exception error;

    ChapterListTask(PageToptenChapter page) {
        this.page = page;
    }

    protected final void onPreExecute() {
        page.onTabsHidden();
    }

    protected final Object doInBackground(Object[] params) {
        try {
            return ApiClient.getInstance().requestChapterDetail(
                    RequestFactory.getChapterInfo(page.rpid, page.bookId, null));
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    protected final void onPostExecute(Object obj) {
        PageResult result = (PageResult) obj;
        page.dataHolder.clearLoading();
        if (result != null && result.hasItemList()) {
            ArrayList chapters = new ArrayList();
            for (Object chapter : result.getItems()) {
                chapters.add(OneChapter.fromChapter((Chapter) chapter));
            }
            page.dataHolder.setChapters(chapters);
            page.chapterAdapter.chapters = chapters;
            page.chapterAdapter.notifyDataSetChanged();
            page.onTabsShown();
        } else {
            page.hideProgress();
            page.onRequestError(error != null ? ErrorToastUtil.getNetworkErrorMessage(page, error)
                    : page.getString(R.string.network_request_fail), page.loadHandler, 1);
        }
    }
}
