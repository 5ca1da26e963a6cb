package com.quararex.cloudary.tingshu.fragment;

import android.os.AsyncTask;

import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.util.Logger;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.ItemResult;

/**
 * Loads the full detail of the fragment's book off the main thread and hands it back to the
 * fragment when done.
 */
final class GetBookTask extends AsyncTask {

    final BookIntroFragment fragment;
    Exception error;
    ArrayList requestParams;

    public GetBookTask(BookIntroFragment bookintrofragment) {
        this.fragment = bookintrofragment;
    }

    /**
     * Runs on the background thread. Any exception is kept in error and null is returned, so the
     * result is null rather than a thrown exception.
     */
    private ItemResult fetchBook() {
        Logger.getInstance();
        Logger.debug(fragment.tag, "GetBookTask doInBackground");
        ItemResult itemresult;
        try {
            String rpId = (new StringBuilder()).append(fragment.book.rpId).toString();
            String bookId = (new StringBuilder()).append(fragment.book.bookId).toString();
            requestParams = RequestFactory.getBookDetail(rpId, bookId);
            ApiClient apiclient = ApiClient.getInstance();
            itemresult = apiclient.requestBookWithOrder(requestParams);
        } catch (Exception exception) {
            error = exception;
            Logger logger = Logger.getInstance();
            String s = (new StringBuilder()).append(fragment.tag).append("->GetBookTask").toString();
            String s1 = (new StringBuilder()).append(exception.getMessage()).append("::bookid::").append(fragment.book.rpId).append("::rpid::").append(fragment.book.bookId).toString();
            logger.error(s, s1);
            itemresult = null;
        }
        return itemresult;
    }

    @Override
    protected final void onPreExecute() {
        Logger.getInstance();
        Logger.debug(fragment.tag, "GetBookTask onPreExecute");
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        ItemResult itemresult = fetchBook();
        return itemresult;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        ItemResult itemresult = (ItemResult) obj;
        Logger.getInstance();
        Logger.debug(fragment.tag, "GetBookTask onPostExecute");
        // The fragment may have been detached while the request ran, and touching it then would
        // fail, so the result is dropped.
        if (!fragment.isAdded()) {
            return;
        }
        if (error != null) {
        }
        // Only a result that carries an item replaces the fragment's book. A null or empty result
        // leaves the current book on screen.
        if (itemresult != null && itemresult.hasItem()) {
            fragment.book = (Book) itemresult.getItem();
            fragment.updateBookInfo(fragment.book);
        }
    }

    @Override
    protected final void onCancelled() {
        Logger.getInstance();
        Logger.debug(fragment.tag, "GetBookTask onCancelled");
    }
}
