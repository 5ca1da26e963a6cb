package unnamed;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.quararex.cloudary.PageTodayRecommend;
import com.quararex.cloudary.basetype.Book;

import java.util.ArrayList;

/**
 * Handler callback of PageTodayRecommend: message 1 (first load) and 500 (update) fetch the first
 * page of recommended books and replace the list; 200 appends the next page. A failed fetch keeps
 * the list as it was.
 */
public final class RecommendCallback implements Handler.Callback {
    private static final int PAGE_SIZE = 20;
    private final PageTodayRecommend page;

    public RecommendCallback(PageTodayRecommend page) {
        this.page = page;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what != 1 && msg.what != 500 && msg.what != 200) {
            return false;
        }
        final boolean more = msg.what == 200;
        if (!more) {
            PageTodayRecommend.setPageIndex(page, 1);
            page.startLoading();
        }
        final int pageIndex = PageTodayRecommend.getPageIndex(page);
        new AsyncTask<Void, Void, PageResult>() {
            @Override
            protected PageResult doInBackground(Void... params) {
                try {
                    return PageTodayRecommend.getApi(page).requestBookResult(
                            RequestFactory.recommendBookList("", "1001", pageIndex * PAGE_SIZE));
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(PageResult result) {
                page.stopLoading();
                RecommendListAdapter adapter = PageTodayRecommend.getAdapter(page);
                ArrayList books = PageTodayRecommend.getDataHolder(page).getBooks();
                if (result != null && result.hasItemList()) {
                    ArrayList items = result.getItems();
                    // the service answers the first pageIndex * PAGE_SIZE books: keep the ones not listed yet
                    if (!more) {
                        books.clear();
                    }
                    for (int i = books.size(); i < items.size(); i++) {
                        books.add(ShelfBookInfo.fromBook((Book) items.get(i)));
                    }
                    PageTodayRecommend.nextPageIndex(page);
                    adapter.setBooks(books);
                    adapter.setLoadingFlags(false, items.size() >= pageIndex * PAGE_SIZE);
                    if (!more) {
                        PageTodayRecommend.refreshListScroll(page);
                    }
                } else {
                    adapter.setLoadingFlags(false, false);
                }
                adapter.notifyDataSetChanged();
            }
        }.execute();
        return true;
    }
}
