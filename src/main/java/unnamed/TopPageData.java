package unnamed;

import com.quararex.cloudary.PageAllTop;

import java.util.ArrayList;

/**
 * The ranking lists of PageAllTop, kept across a configuration change (onRetainNonConfigurationInstance). The items stay
 * null until the first load ends; release drops them when the page finishes.
 */
public final class TopPageData {
    private PageAllTop activity;
    private ArrayList items;

    public TopPageData(PageAllTop activity) {
        this.activity = activity;
    }

    public final void setActivity(PageAllTop activity) {
        this.activity = activity;
    }

    public final ArrayList getItems() {
        return items;
    }

    public final void setItems(ArrayList items) {
        this.items = items;
    }

    public final void release() {
        items = null;
        activity = null;
    }
}
