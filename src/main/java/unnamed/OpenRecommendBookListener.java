package unnamed;

import android.view.View;

import com.quararex.cloudary.PageTailRecommend;
import com.quararex.cloudary.basetype.Book;

import java.util.ArrayList;

/** The tail page's recommended book: opens the first recommended book's detail page once loaded. */
public final class OpenRecommendBookListener implements View.OnClickListener {
    private final PageTailRecommend page;

    public OpenRecommendBookListener(PageTailRecommend page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        ArrayList books = PageTailRecommend.get_RecommendData(page).getRecommendList();
        if (books.size() > 0) {
            OpenTopBookListener.openDetail(page, (Book) books.get(0));
        }
    }
}
