package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.PageBookDetail;
import com.quararex.cloudary.PageTailRecommend;
import com.quararex.cloudary.basetype.Book;

/** The tail page's top book (the author's other book): opens its detail page once loaded. */
public final class OpenTopBookListener implements View.OnClickListener {
    private final PageTailRecommend page;

    public OpenTopBookListener(PageTailRecommend page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        openDetail(page, (Book) PageTailRecommend.get_RecommendData(page).getTopData());
    }

    static void openDetail(Activity activity, Book book) {
        if (book == null) {
            return;
        }
        Intent intent = new Intent(activity, PageBookDetail.class);
        intent.putExtra("BOOKRID", book.rpId);
        intent.putExtra("BOOKID", book.bookId);
        intent.putExtra("BOOKNAME", book.bookName);
        intent.putExtra("BOOKCOVERTURL", book.hashKey);
        activity.startActivity(intent);
    }
}
