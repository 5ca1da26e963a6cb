package com.quararex.cloudary.bookreader;

import android.os.AsyncTask;

import com.quararex.cloudary.basetype.Book;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.PageResult;
import unnamed.RequestFactory;

/**
 * Searches the catalogue for the author's books and shows them, less the book just read, in the
 * tail page's grid.
 */
final class FetchAuthorBooksTask extends AsyncTask {
    final PageReadTailRecommendView view;
    final PageReadTailRecommend recommend;

    FetchAuthorBooksTask(PageReadTailRecommendView view, PageReadTailRecommend recommend) {
        this.view = view;
        this.recommend = recommend;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        try {
            return ApiClient.getInstance().requestBookResult(RequestFactory.searchBooks(recommend.authorName, 1));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        PageResult pageResult = (PageResult) result;
        ArrayList books = new ArrayList();
        if (pageResult != null && pageResult.isSuccessful() && pageResult.hasItems()) {
            for (Object item : pageResult.getItems()) {
                Book book = (Book) item;
                if (!book.getBookKey().equals(view.bookId)) {
                    books.add(book);
                }
            }
        }
        view.picAdapter.setBooks(books);
        PageReadTailRecommendView.showPictureGrid(view);
    }
}
