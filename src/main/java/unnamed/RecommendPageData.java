package unnamed;

import com.quararex.cloudary.PageFamousRecommend;

import java.util.ArrayList;

/**
 * The recommendation lists of PageFamousRecommend, kept across a configuration change (onRetainNonConfigurationInstance). The items stay
 * null until the first load ends; release drops them when the page finishes.
 */
public final class RecommendPageData {
    private PageFamousRecommend activity;
    private ArrayList items;

    public RecommendPageData(PageFamousRecommend activity) {
        this.activity = activity;
    }

    public final void setActivity(PageFamousRecommend activity) {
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
