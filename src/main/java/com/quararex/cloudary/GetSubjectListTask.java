/*
 * Background load of one page of a subject book list for PageOneSubject. doInBackground raises the
 * page offset and requests 20 books. onPostExecute runs on the UI thread and appends the results
 * through the subject's SubjectListModel. It then updates the adapter's total and load-more state,
 * clears the model's loading flag and reports to the page. onPreExecute and onPostExecute bracket
 * the load with startLoading and stopLoading.
 */
package com.quararex.cloudary;

import android.os.AsyncTask;

import java.util.ArrayList;

import com.quararex.cloudary.util.Logger;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.PageResult;

final class GetSubjectListTask extends AsyncTask {

    final PageOneSubject subject;
    PageOneSubject page;
    Exception error;
    ArrayList request;

    protected final Object doInBackground(Object params[]) {
        return getBookResult();
    }

    GetSubjectListTask(PageOneSubject subject, PageOneSubject page) {
        super();
        this.subject = subject;
        this.page = page;
    }

    public final void detach() {
        page = null;
    }

    protected final void onPostExecute(Object value) {
        PageResult result;
        Logger.getInstance().debug("PageOneSubject", "GetSubjectListTask onPostExecute");
        result = (PageResult) value;

        if (result != null) {
            if (result.hasItemList()) {
                // Items go through the model first, so page 1 replaces the list and later pages
                // append. The adapter then receives the whole list.
                subject.dataHolder.addItems(result.getItems());
                subject.bookListAdapter.setItems(subject.dataHolder.getItems());
                subject.bookListAdapter.setTotalCount(result.getTotalCount());
                subject.bookListAdapter.notifyDataSetChanged();
                // More pages exist while the total count exceeds getCount() minus one. Example: a
                // total of 45 and a count of 41 give 45 > 40, so load-more stays on.
                if (subject.bookListAdapter.getTotalCount() > subject.bookListAdapter.getCount() - 1) {
                    subject.bookListAdapter.setHasMore(true);
                } else {
                    subject.bookListAdapter.showTailText(R.string.common_notloadmore);
                }
                // Only the first page scrolls to the top, so appended pages keep the scroll
                // position.
                if (subject.offset == 1) {
                    subject.scrollToTop();
                }
            } else {
                if (subject.bookListAdapter.getTotalCount() > subject.bookListAdapter.getCount() - 1) {
                    subject.bookListAdapter.setHasMore(true);
                    subject.bookListAdapter.showTailText(R.string.common_retry);
                    // An empty page while more remain shows retry and steps the offset back, so
                    // the next load asks for the same page again.
                    subject.offset--;
                } else {
                    subject.bookListAdapter.setHasMore(false);
                }
            }
        }

        // Whatever the result, fewer than 20 list rows turns load-more off.
        if (subject.listView3.getCount() < 20) {
            subject.bookListAdapter.setHasMore(false);
        }

        subject.dataHolder.clearLoading();
        subject.stopLoading();
        subject.handleLoadResult(subject.dataHolder.getItems(), error, subject.messageHandler);

        boolean hasLoaded = subject.hasLoaded;
    }

    protected final void onPreExecute() {
        Logger.getInstance().debug("PageOneSubject", "GetSubjectListTask onPreExecute");
        subject.startLoading();
    }

    private PageResult getBookResult() {
        PageResult mResult = null;
        Logger.getInstance().debug("PageOneSubject", "GetSubjectListTask doInBackground");
        try {
            // The offset is raised before the request and lowered on any exception, so a failed
            // page is requested again. Example: offset 2 becomes 3 to ask for page 3; on error it
            // returns to 2.
            subject.offset++;
            request = RequestFactory.getBookList(Integer.parseInt(subject.bookListId),
                    subject.offset, 20);
            mResult = ApiClient.getInstance().requestBookResult(request);
        } catch (Exception e) {
            error = e;
            subject.offset--;
        }
        return mResult;
    }

    @Override
    protected void onCancelled() {
        Logger.getInstance().debug("PageOneSubject", "GetSubjectListTask onCancelled");
    }
}
