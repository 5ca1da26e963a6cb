package unnamed;

import android.view.View;

import com.quararex.cloudary.PageCloudaryCity;

/** The retry image of the city page's error view: shows the spinner and fetches what is missing again. */
public final class ResetClickListener implements View.OnClickListener {
    private final PageCloudaryCity page;

    public ResetClickListener(PageCloudaryCity page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        CityPageData data = PageCloudaryCity.getPageData(page);
        PageCloudaryCity.getEmptyProgressBar(page).setVisibility(View.VISIBLE);
        if (data.getBook() == null) {
            PageCloudaryCity.getProgressBar(page).setVisibility(View.VISIBLE);
            PageCloudaryCity.getHandler(page).sendEmptyMessage(1);
        }
        if (data.getSubject() == null) {
            PageCloudaryCity.getHandler(page).sendEmptyMessage(2);
        }
    }
}
