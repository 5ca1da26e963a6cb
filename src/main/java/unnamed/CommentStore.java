package unnamed;

import com.quararex.cloudary.PageOneComment;

import java.util.ArrayList;

/**
 * The comments loaded so far of PageOneComment, kept across a configuration change (onRetainNonConfigurationInstance). Pages of
 * results are appended; release empties it when the page finishes.
 */
public final class CommentStore {
    private PageOneComment activity;
    private final ArrayList items = new ArrayList();

    public CommentStore(PageOneComment activity) {
        this.activity = activity;
    }

    public final void setActivity(PageOneComment activity) {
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
