package unnamed;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.quararex.cloudary.PageCategory;

/**
 * Handler callback of PageCategory: message 1 (first load) and 500 (update) fetch the categories in the
 * background, keep them in the page data and show them; a failed fetch leaves the data as it was.
 */
public final class CategoryHandlerCallback implements Handler.Callback {
    private final PageCategory page;

    public CategoryHandlerCallback(PageCategory page) {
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
                    return PageCategory.getManager(page).requestCategories(RequestFactory.getCategoryWithNtop(1));
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(PageResult result) {
                page.stopLoading();
                if (result != null && result.hasItemList()) {
                    PageCategory.getPageData(page).setItems(result.getItems());
                    if (!page.isFinishing()) {
                        PageCategory.reloadList(page);
                    }
                }
            }
        }.execute();
        return true;
    }
}
