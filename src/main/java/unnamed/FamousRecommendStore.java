package unnamed;

import com.quararex.cloudary.PageOneFamousRecommend;

import java.util.ArrayList;

/**
 * The recommended books loaded so far of PageOneFamousRecommend, kept across a configuration change (onRetainNonConfigurationInstance). Pages of
 * results are appended; release empties it when the page finishes.
 */
public final class FamousRecommendStore {
    private PageOneFamousRecommend activity;
    private final ArrayList items = new ArrayList();

    public FamousRecommendStore(PageOneFamousRecommend activity) {
        this.activity = activity;
    }

    public final void setActivity(PageOneFamousRecommend activity) {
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
