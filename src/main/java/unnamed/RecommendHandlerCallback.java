package unnamed;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.quararex.cloudary.PageFamousRecommend;
import com.quararex.cloudary.basetype.Book;

import java.util.ArrayList;

/**
 * Handler callback of PageFamousRecommend: message 1 (first load) and 2 (update) fetch the
 * recommended books and show them in place of the ones held. A failed fetch keeps the list as it
 * was.
 */
public final class RecommendHandlerCallback implements Handler.Callback {
    private static final int PAGE_SIZE = 20;
    private final PageFamousRecommend page;

    public RecommendHandlerCallback(PageFamousRecommend page) {
        this.page = page;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what != 1 && msg.what != 2) {
            return false;
        }
        page.startLoading();
        new AsyncTask<Void, Void, PageResult>() {
            @Override
            protected PageResult doInBackground(Void... params) {
                try {
                    return PageFamousRecommend.getManager(page).requestBookResult(
                            RequestFactory.recommendBookList("", "1001", PAGE_SIZE));
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(PageResult result) {
                page.stopLoading();
                if (result != null && result.isSuccessful()) {
                    ArrayList books = new ArrayList();
                    if (result.hasItemList()) {
                        for (Object book : result.getItems()) {
                            books.add(ShelfBookInfo.fromBook((Book) book));
                        }
                    }
                    PageFamousRecommend.getPageData(page).setItems(books);
                    PageFamousRecommend.reloadList(page);
                }
            }
        }.execute();
        return true;
    }
}
