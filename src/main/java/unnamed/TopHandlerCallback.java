package unnamed;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.quararex.cloudary.PageAllTop;

/**
 * Handler callback of PageAllTop: message 1 (first load) and 500 (update) fetch the ranking lists in the
 * background, keep them in the page data and show them; a failed fetch leaves the data as it was.
 */
public final class TopHandlerCallback implements Handler.Callback {
    private final PageAllTop page;

    public TopHandlerCallback(PageAllTop page) {
        this.page = page;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what != 1 && msg.what != 500) {
            return false;
        }
        page.startLoading();
        new AsyncTask<Void, Void, PageResult>() {
            @Override
            protected PageResult doInBackground(Void... params) {
                try {
                    return PageAllTop.getManager(page).requestTopLists(RequestFactory.getListWithNtop(), false);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(PageResult result) {
                page.stopLoading();
                if (result != null && result.hasItemList()) {
                    PageAllTop.getPageData(page).setItems(result.getItems());
                    if (!page.isFinishing()) {
                        PageAllTop.reloadList(page);
                    }
                }
            }
        }.execute();
        return true;
    }
}
