package unnamed;

import com.quararex.cloudary.PageTodayRecommend;

import java.util.ArrayList;

/**
 * Today's recommended books of PageTodayRecommend (ShelfBookInfo), kept across a configuration
 * change; attach(null) detaches the old page, clear empties it when the page finishes.
 */
public final class RecommendDataHolder {
    private PageTodayRecommend page;
    private final ArrayList books = new ArrayList();

    public RecommendDataHolder(PageTodayRecommend page) {
        this.page = page;
    }

    public final void attach(PageTodayRecommend page) {
        this.page = page;
    }

    public final ArrayList getBooks() {
        return books;
    }


    public final void clear() {
        books.clear();
    }
}
