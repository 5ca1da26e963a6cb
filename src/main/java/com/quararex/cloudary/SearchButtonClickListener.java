/*
 * Starts a new book search from the typed keyword when the search button is tapped. The enter-key
 * listener repeats the same steps.
 */
package com.quararex.cloudary;

import android.view.View;

final class SearchButtonClickListener implements View.OnClickListener {
    final PageSearch search;

    SearchButtonClickListener(PageSearch search) {
        this.search = search;
    }

    public final void onClick(View v) {
        PageSearch.keyword = this.search.searchInput.getText().toString().trim();
        // Page 0 marks a fresh search, so the controller cancels any running task and the list
        // restarts.
        PageSearch.page = 0;
        if (PageSearch.keyword == null || PageSearch.keyword.length() <= 0) {
            this.search.hintToast.setText(this.search.getString(R.string.search_nokeyword));
            // Cancelling the toast first lets repeated taps show the hint again at once.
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
}
