package unnamed;

import android.view.View;

import com.quararex.cloudary.PageOrderMulitChapter;

/** Cancel of PageOrderMulitChapter's chapter count question: closes the page. */
public final class CountCancelClickListener implements View.OnClickListener {
    final PageOrderMulitChapter page;

    public CountCancelClickListener(PageOrderMulitChapter page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        page.finish();
    }
}
