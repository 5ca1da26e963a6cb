package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.PageCloudaryCity;
import com.quararex.cloudary.PageSearch;

/** The city page's book search entry: opens the search page. */
public final class BookSearchClickListener implements View.OnClickListener {
    private final PageCloudaryCity page;

    public BookSearchClickListener(PageCloudaryCity page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        page.startActivity(new Intent(page, PageSearch.class));
    }
}
