package com.quararex.cloudary.bookreader;

import android.os.AsyncTask;

import com.quararex.cloudary.R;

import unnamed.ApiClient;
import unnamed.PageResult;
import unnamed.RequestFactory;

/** Fetches the book's comment count for the tail page's comment line. */
final class TailRecommendCountTask extends AsyncTask {
    final PageReadTailRecommendView view;

    TailRecommendCountTask(PageReadTailRecommendView view) {
        this.view = view;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return ApiClient.getInstance().requestCommentSummary(RequestFactory.getBookComments(view.bookId, "1", "1"));
    }

    @Override
    protected final void onPostExecute(Object result) {
        PageResult pageResult = (PageResult) result;
        int count = pageResult != null && pageResult.isSuccessful() ? pageResult.getPage() : 0;
        view.commentText.setText(view.recommend.getString(R.string.bookdetail_comment_num, Integer.valueOf(count)));
    }
}
