package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.PageCategory;
import com.quararex.cloudary.PageCloudaryCity;

/** The city page's "by category" entry: opens the categories. */
public final class ClassificationSearchClickListener implements View.OnClickListener {
    private final PageCloudaryCity page;

    public ClassificationSearchClickListener(PageCloudaryCity page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        page.startActivity(new Intent(page, PageCategory.class));
    }
}
