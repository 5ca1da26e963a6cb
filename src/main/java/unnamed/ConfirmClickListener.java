package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.PageOrderMulitChapter;
import com.quararex.cloudary.PageRechargeChoose;

/**
 * OK of PageOrderMulitChapter's "balance too low" message (whole book, or the chapters it
 * lacks): opens the top-up page; the order page closes once a top-up went through (PageCloseReceiver).
 */
public final class ConfirmClickListener implements View.OnClickListener {
    final PageOrderMulitChapter page;

    public ConfirmClickListener(PageOrderMulitChapter page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        page.startActivity(new Intent(page, PageRechargeChoose.class));
    }
}
