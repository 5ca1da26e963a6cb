package unnamed;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.quararex.cloudary.PageOneSearch;
import com.quararex.cloudary.R;

import java.util.ArrayList;

/**
 * Handler callback of PageOneSearch: message 1 searches the first page of books for the page's
 * keyword, 200 (the list's tail) the next page. Each page found is appended to the store; a
 * first search that fails or finds nothing shows the empty view.
 */
public final class SearchCallback implements Handler.Callback {
    private static final int PAGE_SIZE = 20;
    private final PageOneSearch page;

    public SearchCallback(PageOneSearch page) {
        this.page = page;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what != 1 && msg.what != 200) {
            return false;
        }
        final String keyword = PageOneSearch.getSearchKeyword(page);
        final int pageIndex = PageOneSearch.getPage(page) + 1;
        page.startLoading();
        new AsyncTask<Void, Void, PageResult>() {
            @Override
            protected PageResult doInBackground(Void... params) {
                try {
                    return PageOneSearch.getManager(page).requestBookResult(RequestFactory.searchBooks(keyword, pageIndex));
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(PageResult result) {
                page.stopLoading();
                ArrayList items = PageOneSearch.getStore(page).getItems();
                boolean ok = result != null && result.isSuccessful();
                ArrayList found = ok && result.hasItemList() ? result.getItems() : new ArrayList();
                if (ok) {
                    items.addAll(found);
                    PageOneSearch.nextPage(page);
                }
                if (items.isEmpty()) {
                    PageOneSearch.getEmptyText(page).setText(ok ? R.string.common_no_data_tip
                            : R.string.network_connection_error_please_check_settings);
                    PageOneSearch.showEmptyView(page);
                }
                PageOneSearch.getAdapter(page).setLoadState(false, !ok || found.size() >= PAGE_SIZE);
                PageOneSearch.getAdapter(page).notifyDataSetChanged();
            }
        }.execute();
        return true;
    }
}
