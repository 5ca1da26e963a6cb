/*
 * Keeps the search results shared through PageSearch.listController and decides when a search task
 * may start. A loading flag is set on start and cleared by the task or by cancellation. While a
 * task runs, a load-more request is dropped, but a fresh search cancels the running task.
 */
package com.quararex.cloudary;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

public final class SearchListController {
    ArrayList results;
    final PageSearch page;
    private boolean loading;
    private SearchLoadTask task;

    public SearchListController(PageSearch pageSearch) {
        this.page = pageSearch;
        this.results = new ArrayList();
        this.loading = false;
    }

    public final ArrayList getResults() {
        return this.results;
    }

    public final void appendResults(ArrayList arrayList) {
        // The task increments the page before this runs. So page 1 or less means the first page,
        // and the old results are replaced.
        if (PageSearch.page <= 1) {
            this.results.clear();
        }
        this.results.addAll(arrayList);
    }

    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    public final void restoreKeyword() {
        this.page.searchInput.setText(PageSearch.keyword);
        // Places the cursor after the restored keyword.
        this.page.searchInput.setSelection(PageSearch.keyword.length());
    }

    public final void startSearch(Context context, int i) {
        this.page.bindEditText(this.page.searchInput);
        // A new search (page reset to 0) replaces any running search or load-more task.
        if (this.loading && PageSearch.page == 0) {
            cancelSearch();
        }
        // A load-more request made while a task is still running is dropped here.
        if (!this.loading) {
            this.page.searchView.setVisibility(View.GONE);
            this.page.resultList.setVisibility(View.VISIBLE);
            this.loading = true;
            this.task = new SearchLoadTask(this.page, context, i);
            this.task.execute(new String[]{PageSearch.keyword});
        }
    }

    public final void cancelSearch() {
        if (this.loading && this.task != null) {
            this.loading = false;
            this.task.cancel(true);
            this.task = null;
        }
    }
}
