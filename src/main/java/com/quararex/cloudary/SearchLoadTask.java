/*
 * Searches for one page of books matching the keyword in the background. The worker thread records
 * a browse statistic, maps the keyword's characters and requests the page. The UI thread then
 * appends the results to the shared controller and writes the result-count header. It also sets
 * the adapter's has-more state and shows tips for an empty or failed search. Both branches of
 * onPostExecute end by clearing the controller's loading flag.
 */
package com.quararex.cloudary;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.cloudary.util.AutoPayStats;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.CharMapper;
import unnamed.PageResult;
import unnamed.StatPreference;

final class SearchLoadTask extends AsyncTask {
    ArrayList requestParams;
    Context context;
    int searchType;
    Exception error;
    /**
     * Holds the total match count from the server. It stays 0 unless this run returned at least
     * one item.
     */
    int totalCount;
    final PageSearch page;

    public SearchLoadTask(PageSearch pageSearch, Context context, int i) {
        this.page = pageSearch;
        this.context = context;
        this.searchType = i;
    }

    private PageResult search(String... strings) {
        PageResult result;
        try {
            // Page is incremented first. A fresh search (page 0) requests page 1, and later runs
            // request the next page; a failed run restores the previous page number.
            PageSearch.page++;
            String keyword = strings[0];
            String time = "" + System.currentTimeMillis();
            StatPreference.getInstance().recordBrowseRequest("7", null, null, null, null, time, null, null, keyword, null, null);
            this.requestParams = RequestFactory.searchBooks(CharMapper.mapChars(false, keyword), PageSearch.page);
            result = ApiClient.getInstance().requestBookResult(this.requestParams);
        } catch (Exception e) {
            PageSearch.page--;
            this.error = e;
            result = new PageResult();
        }
        return result;
    }

    protected final Object doInBackground(Object[] params) {
        return search((String[]) params);
    }

    protected final void onPreExecute() {
        PageSearch.listController.setLoading(true);
        this.page.showEmpty();
    }

    protected final void onPostExecute(Object result) {
        PageResult pageResult = (PageResult) result;
        if (pageResult != null) {
            if (pageResult.hasItemList()) {
                if (pageResult.getItemCount() > 0) {
                    this.totalCount = pageResult.getTotalCount();
                    // The header wraps the keyword and the total in red font tags for
                    // Html.fromHtml. The keyword is inserted as typed.
                    String resultCountText = this.page.getString(R.string.menu_shelf_search) + " \"<font color='#b10000'>" + PageSearch.keyword + "</font>\" " + this.page.getString(R.string.search_altogether) + " <font color='#b10000'>" + this.totalCount + " </font>" + this.page.getString(R.string.search_resultcount);
                    this.page.resultCountView.setText(Html.fromHtml(resultCountText));
                    this.page.resultCountView.setVisibility(View.VISIBLE);
                }
                PageSearch.listController.appendResults(pageResult.getItems());
                this.page.resultAdapter.setItems(PageSearch.listController.getResults());
                // For example, a total of 45 with 40 results listed leaves more to load. Once the
                // third page brings the list to 45, the tail text appears instead.
                if (pageResult.hasItems() && this.totalCount > PageSearch.listController.results.size()) {
                    this.page.resultAdapter.setHasMore(true);
                } else if (pageResult.hasItems()) {
                    this.page.resultAdapter.setHasMore(false);
                    this.page.resultAdapter.showTailText(R.string.common_notloadmore);
                } else {
                    this.page.resultAdapter.setHasMore(false);
                    this.page.resultAdapter.showTailText(R.string.common_notloadmore);
                }
                this.page.resultAdapter.notifyDataSetChanged();
                // Only the first page scrolls the list back to the top. Load-more pages keep the
                // scroll position.
                if (PageSearch.page <= 1) {
                    this.page.resultList.setSelection(0);
                }
            } else {
                // A result without an item list still goes through appendResults, which clears
                // earlier results on the first page.
                PageSearch.listController.appendResults(new ArrayList());
                this.page.resultAdapter.setHasMore(false);
            }
        }
        // The empty-state and statistics steps run for a null result or one with a successful
        // response. Any other result gets the connection error tip.
        if (pageResult == null || pageResult.hasSuccessfulResponse()) {
            if (PageSearch.listController.getResults() == null && this.error != null) {
                this.page.showDataTip(this.page.getString(R.string.network_request_fail), this.page.resultHandler, 1);
            } else if (PageSearch.listController.getResults() == null || PageSearch.listController.getResults().size() == 0) {
                // With no results, the no-match text is shown in the search result layout, which
                // is looked up again here.
                this.page.resultLayout = (LinearLayout) this.page.findViewById(R.id.search_result);
                TextView textView = (TextView) this.page.findViewById(R.id.emptyText2);
                this.page.resultLayout.setVisibility(View.VISIBLE);
                textView.setText(this.page.getString(R.string.tip_no_search));
            }
            this.page.showEmptyError();
            // Clearing the flag lets the next search or load-more start.
            PageSearch.listController.setLoading(false);
            if (PageSearch.listController.getResults() != null && PageSearch.listController.getResults().size() > 0) {
                String keyword = PageSearch.keyword;
                String.valueOf(this.searchType);
                String.valueOf(PageSearch.listController.getResults().size());
                PageSearch.listController.getResults();
                // The search result is logged only when at least one result is listed.
                AutoPayStats.logSearchResult();
                return;
            }
            return;
        }
        this.page.showDataTip(this.page.getString(R.string.network_connection_error_please_check_settings), this.page.resultHandler, 1);
        PageSearch.listController.setLoading(false);
    }
}
