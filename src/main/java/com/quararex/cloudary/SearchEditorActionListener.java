/*
 * Runs the same steps as the search button when the editor reports an action. It trims the
 * keyword, resets the page, and then either warns about an empty keyword or starts a fresh search.
 */
package com.quararex.cloudary;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final PageSearch search;

    SearchEditorActionListener(PageSearch search) {
        this.search = search;
    }

    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_NULL (such as Enter) triggers a search.
        if (actionId == EditorInfo.IME_NULL) {
            PageSearch.keyword = this.search.searchInput.getText().toString().trim();
            PageSearch.page = 0;
            if (PageSearch.keyword == null || PageSearch.keyword.length() <= 0) {
                this.search.hintToast.setText(this.search.getString(R.string.search_nokeyword));
                this.search.hintToast.cancel();
                this.search.hintToast.show();
            } else if (this.search.isLoggedIn()) {
                this.search.resultCountView.setVisibility(View.GONE);
                PageSearch.listController.startSearch(this.search, 0);
                PageSearch.searchType = 0;
            } else {
                this.search.saveValue(this.search.getString(R.string.network_connection_error_please_check_settings));
            }
        }
        // Returning false leaves the event unconsumed, so the editor's default handling still
        // runs.
        return false;
    }
}
