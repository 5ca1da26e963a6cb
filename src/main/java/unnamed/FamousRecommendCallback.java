package unnamed;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.quararex.cloudary.PageOneFamousRecommend;

import java.util.ArrayList;

/**
 * Handler callback of PageOneFamousRecommend: message 1 (first load) and 500 (update) fetch the
 * first page of the book list named by the page's famous id, 200 (the list's tail) the next page.
 * The first page replaces the store's books, later ones are appended.
 */
public final class FamousRecommendCallback implements Handler.Callback {
    private static final int PAGE_SIZE = 20;
    private final PageOneFamousRecommend page;

    public FamousRecommendCallback(PageOneFamousRecommend page) {
        this.page = page;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what != 1 && msg.what != 500 && msg.what != 200) {
            return false;
        }
        if (msg.what == 500) {
            PageOneFamousRecommend.setPage(page, 0);
        }
        final int pageIndex = PageOneFamousRecommend.getPage(page) + 1;
        page.startLoading();
        new AsyncTask<Void, Void, PageResult>() {
            @Override
            protected PageResult doInBackground(Void... params) {
                try {
                    return PageOneFamousRecommend.getManager(page).requestBookResult(RequestFactory.getBookList(
                            Integer.parseInt(PageOneFamousRecommend.getFamousId(page)), pageIndex, PAGE_SIZE));
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(PageResult result) {
                page.stopLoading();
                ArrayList items = PageOneFamousRecommend.getStore(page).getItems();
                boolean ok = result != null && result.isSuccessful();
                ArrayList found = ok && result.hasItemList() ? result.getItems() : new ArrayList();
                if (ok) {
                    if (pageIndex == 1) {
                        items.clear();
                    }
                    items.addAll(found);
                    PageOneFamousRecommend.nextPage(page);
                }
                PageOneFamousRecommend.getAdapter(page).setLoadState(false, !ok || found.size() >= PAGE_SIZE);
                PageOneFamousRecommend.getAdapter(page).notifyDataSetChanged();
                if (pageIndex == 1) {
                    PageOneFamousRecommend.resetScroll(page);
                }
            }
        }.execute();
        return true;
    }
}
