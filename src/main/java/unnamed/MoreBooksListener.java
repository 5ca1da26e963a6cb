package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.PageOneSearch;
import com.quararex.cloudary.PageTailRecommend;

/** The tail page's "more" button: lists the author's books (a search for the author's name). */
public final class MoreBooksListener implements View.OnClickListener {
    private final PageTailRecommend page;

    public MoreBooksListener(PageTailRecommend page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(page, PageOneSearch.class);
        intent.putExtra("SEARCH", PageTailRecommend.get_AuthorName(page));
        page.startActivity(intent);
    }
}
