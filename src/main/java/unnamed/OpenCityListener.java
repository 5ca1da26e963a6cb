package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.PageCloudaryCity;
import com.quararex.cloudary.PageTailRecommend;

/** The tail page's book city item: opens the book city page. */
public final class OpenCityListener implements View.OnClickListener {
    private final PageTailRecommend page;

    public OpenCityListener(PageTailRecommend page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        page.startActivity(new Intent(page, PageCloudaryCity.class));
    }
}
