/*
 * Loads book details in the background for a BookIntroFragment and hands the result back on the UI
 * thread. doInBackground builds detail request parameters from the fragment book's rpId and
 * bookId, sends them through ApiClient and returns the ItemResult, or null on any exception, which
 * is kept in error. onPostExecute drops the result if the fragment is no longer added; otherwise
 * it replaces the fragment's book and calls updateBookInfo.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.os.AsyncTask;

import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.util.Logger;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.ItemResult;

final class GetBookTask extends AsyncTask {

    final BookIntroFragment fragment;
    Exception error;
    /**
     * Kept after the run; holds the parameters of the last request.
     */
    ArrayList requestParams;

    public GetBookTask(BookIntroFragment fragment) {
        this.fragment = fragment;
    }

    private ItemResult fetchBook() {
        Logger.getInstance();
        Logger.debug(fragment.tag, "GetBookTask doInBackground");
        ItemResult result;
        try {
            String rpId = (new StringBuilder()).append(fragment.book.rpId).toString();
            String bookId = (new StringBuilder()).append(fragment.book.bookId).toString();
            requestParams = RequestFactory.getBookDetail(rpId, bookId);
            ApiClient client = ApiClient.getInstance();
            result = client.requestBookWithOrder(requestParams);
        } catch (Exception exception) {
            error = exception;
            Logger logger = Logger.getInstance();
            String tag = (new StringBuilder()).append(fragment.tag).append("->GetBookTask").toString();
            String message = (new StringBuilder()).append(exception.getMessage()).append("::bookid::").append(fragment.book.rpId).append("::rpid::").append(fragment.book.bookId).toString();
            logger.error(tag, message);
            result = null;
        }
        return result;
    }

    @Override
    protected final void onPreExecute() {
        Logger.getInstance();
        Logger.debug(fragment.tag, "GetBookTask onPreExecute");
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        ItemResult result = fetchBook();
        return result;
    }

    @Override
    protected final void onPostExecute(Object value) {
        ItemResult result = (ItemResult) value;
        Logger.getInstance();
        Logger.debug(fragment.tag, "GetBookTask onPostExecute");
        // The fragment may be detached by the time the request ends, and touching it then would
        // fail.
        if (!fragment.isAdded()) {
            return;
        }
        if (error != null) {
        }
        // A null result or one with no item leaves the current book unchanged.
        if (result != null && result.hasItem()) {
            fragment.book = (Book) result.getItem();
            fragment.updateBookInfo(fragment.book);
        }
    }

    @Override
    protected final void onCancelled() {
        Logger.getInstance();
        Logger.debug(fragment.tag, "GetBookTask onCancelled");
    }
}
