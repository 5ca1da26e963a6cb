package unnamed;

import android.view.View;

import com.quararex.cloudary.PageTailRecommend;

/** The tail page's "back to reading" button: closes the tail page, back to the reader below it. */
public final class BackReadListener implements View.OnClickListener {
    private final PageTailRecommend page;

    public BackReadListener(PageTailRecommend page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        page.finish();
    }
}
