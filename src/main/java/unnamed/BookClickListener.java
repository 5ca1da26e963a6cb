package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.PageBookDetail;
import com.quararex.cloudary.PageCloudaryCity;

/** The city page's recommended book: opens its detail page. */
public final class BookClickListener implements View.OnClickListener {
    private final PageCloudaryCity page;

    public BookClickListener(PageCloudaryCity page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        ShelfBookInfo book = (ShelfBookInfo) PageCloudaryCity.getPageData(page).getBook();
        if (book == null) {
            return;
        }
        Intent intent = new Intent(page, PageBookDetail.class);
        intent.putExtra("BOOKRID", book.rpid);
        intent.putExtra("BOOKID", book.bookId);
        intent.putExtra("BOOKNAME", book.name);
        page.startActivity(intent);
    }
}
