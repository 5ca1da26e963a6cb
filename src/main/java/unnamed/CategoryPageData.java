package unnamed;

import com.quararex.cloudary.PageCategory;

import java.util.ArrayList;

/**
 * The categories of PageCategory, kept across a configuration change (onRetainNonConfigurationInstance). The items stay
 * null until the first load ends; release drops them when the page finishes.
 */
public final class CategoryPageData {
    private PageCategory activity;
    private ArrayList items;

    public CategoryPageData(PageCategory activity) {
        this.activity = activity;
    }

    public final void setActivity(PageCategory activity) {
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
