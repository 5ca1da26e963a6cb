package unnamed;

import com.quararex.cloudary.PageOneSearch;

import java.util.ArrayList;

/**
 * The search results loaded so far of PageOneSearch, kept across a configuration change (onRetainNonConfigurationInstance). Pages of
 * results are appended; release empties it when the page finishes.
 */
public final class SearchStore {
    private PageOneSearch activity;
    private final ArrayList items = new ArrayList();

    public SearchStore(PageOneSearch activity) {
        this.activity = activity;
    }

    public final void setActivity(PageOneSearch activity) {
        this.activity = activity;
    }

    public final ArrayList getItems() {
        return items;
    }


    public final void release() {
        items.clear();
        activity = null;
    }
}
