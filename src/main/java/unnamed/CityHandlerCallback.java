package unnamed;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quararex.cloudary.PageCloudaryCity;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.CategoryInfo;

import java.util.ArrayList;

/**
 * Handler callback of PageCloudaryCity. Message 1 fetches the recommended book (the first book of
 * the tips slot named by the page's city code), message 2 the topic (the first book list of tips
 * slot 9003). Each result is kept in the page data and the page refilled; a failed book fetch
 * shows the network error.
 */
public final class CityHandlerCallback implements Handler.Callback {
    private static final int SUBJECT_TIPS = 9003;
    private final PageCloudaryCity page;

    public CityHandlerCallback(PageCloudaryCity page) {
        this.page = page;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what != 1 && msg.what != 2) {
            return false;
        }
        final boolean isBook = msg.what == 1;
        final int typeId = isBook ? Integer.parseInt(PageCloudaryCity.getCityCode(page)) : SUBJECT_TIPS;
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    PageResult result = PageCloudaryCity.getManager(page).requestTips(RequestFactory.getTipsList(typeId));
                    ArrayList tips = result == null || !result.hasItemList() ? null : result.getItems();
                    for (int i = 0; tips != null && i < tips.size(); i++) {
                        CategoryInfo tip = (CategoryInfo) tips.get(i);
                        if (isBook && tip.books != null && tip.books.size() > 0) {
                            return ShelfBookInfo.fromBook((Book) tip.books.get(0));
                        }
                        if (!isBook && !"0".equals(tip.bookListId)) {
                            SubjectInfo subject = new SubjectInfo();
                            subject.bookListId = tip.bookListId;
                            subject.title = tip.name;
                            subject.intro = tip.shortDesc;
                            subject.detail = tip.description;
                            return subject;
                        }
                    }
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object item) {
                CityPageData data = PageCloudaryCity.getPageData(page);
                if (isBook) {
                    PageCloudaryCity.getProgressBar(page).setVisibility(View.GONE);
                    if (item == null) {
                        PageCloudaryCity.showNetError(page);
                        return;
                    }
                    data.setBook(item);
                } else if (item != null) {
                    data.setSubject(item);
                }
                PageCloudaryCity.populateCityContent(page);
            }
        }.execute();
        return true;
    }
}
