package com.jaltelio.QDReader.ui.view;

import com.jaltelio.QDReader.core.NetworkRequest;

/**
 * Loads the page of a BookStore_BookList that pageIndex names: the paging parameter (the footer
 * text, "pageIndex" by default) is added to the list's address.
 */
class LoadMoreListener implements Runnable {
	private final BookStore_BookList bookList;

	LoadMoreListener(BookStore_BookList bookList) {
		this.bookList = bookList;
	}

	@Override
	public void run() {
		String param = bookList.footerText != null && bookList.footerText.length() > 0 ? bookList.footerText : "pageIndex";
		String url = bookList.url + (bookList.url.indexOf('?') >= 0 ? "&" : "?") + param + "=" + bookList.pageIndex;
		NetworkRequest.requestAsync(url, new PageCallback(bookList), bookList.loadingView);
	}
}
