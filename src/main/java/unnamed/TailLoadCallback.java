package unnamed;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quararex.cloudary.PageTailRecommend;
import com.quararex.cloudary.basetype.Book;

import java.util.ArrayList;

/**
 * Handler callback of PageTailRecommend. Message 1 loads the top book (the author's first other
 * book the search finds), message 2 the two books recommended after this one, message 3 (update)
 * both. Each result is kept in the page data and shown; the progress bar goes once both are in.
 */
public final class TailLoadCallback implements Handler.Callback {
    private static final int RECOMMEND_COUNT = 2;
    private final PageTailRecommend page;

    public TailLoadCallback(PageTailRecommend page) {
        this.page = page;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            loadTop();
            return true;
        case 2:
            loadRecommend();
            return true;
        case 3:
            loadTop();
            loadRecommend();
            return true;
        default:
            return false;
        }
    }

    private void loadTop() {
        final String author = PageTailRecommend.get_AuthorName(page);
        AsyncTask<Void, Void, Book> task = new AsyncTask<Void, Void, Book>() {
            @Override
            protected Book doInBackground(Void... params) {
                try {
                    PageResult result = TextUtils.isEmpty(author) ? null
                            : PageTailRecommend.get_Manager(page).requestBookResult(RequestFactory.searchBooks(author, 1));
                    ArrayList books = result == null || !result.hasItemList() ? new ArrayList() : result.getItems();
                    for (Object item : books) {
                        Book book = (Book) item;
                        if (author.equals(book.authorName) && !isThisBook(book)) {
                            return book;
                        }
                    }
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Book book) {
                if (book != null) {
                    PageTailRecommend.get_RecommendData(page).setTopData(book);
                    PageTailRecommend.get_topBookName(page).setText(book.bookName);
                    PageTailRecommend.get_topAuthor(page).setText(book.authorName);
                    PageTailRecommend.get_topDesc(page).setText(AppUtils.formatDescription(book.description));
                }
                PageTailRecommend.setDataLoaded(page, true);
                PageTailRecommend.hideProgressBar(page);
            }
        };
        PageTailRecommend.get_RecommendData(page).setTopTask(task);
        task.execute();
    }

    private void loadRecommend() {
        final String bookIds = PageTailRecommend.get_bookRid(page) + "_" + PageTailRecommend.get_bookId(page);
        AsyncTask<Void, Void, ArrayList> task = new AsyncTask<Void, Void, ArrayList>() {
            @Override
            protected ArrayList doInBackground(Void... params) {
                try {
                    PageResult result = PageTailRecommend.get_Manager(page).requestBookResult(
                            RequestFactory.recommendBookList(bookIds, "1002", RECOMMEND_COUNT));
                    if (result != null && result.hasItemList()) {
                        return result.getItems();
                    }
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(ArrayList books) {
                if (books == null) {
                    PageTailRecommend.hideProgressBar(page);
                    return;
                }
                PageTailRecommend.get_RecommendData(page).setRecommendList(books);
                if (books.size() > 0) {
                    Book book = (Book) books.get(0);
                    PageTailRecommend.get_recommendBookName(page).setText(book.bookName);
                    PageTailRecommend.get_recommendAuthor(page).setText(book.authorName);
                    PageTailRecommend.get_recommendDesc(page).setText(AppUtils.formatDescription(book.description));
                }
                if (books.size() > 1) {
                    Book book = (Book) books.get(1);
                    PageTailRecommend.get_recommendBookName2(page).setText(book.bookName);
                    PageTailRecommend.get_recommendAuthor2(page).setText(book.authorName);
                    PageTailRecommend.get_recommendDesc2(page).setText(AppUtils.formatDescription(book.description));
                }
                PageTailRecommend.hideProgressBar(page);
            }
        };
        PageTailRecommend.get_RecommendData(page).setRecommendTask(task);
        task.execute();
    }

    private boolean isThisBook(Book book) {
        return book.rpId == PageTailRecommend.get_bookRid(page) && book.bookId == PageTailRecommend.get_bookId(page);
    }
}
