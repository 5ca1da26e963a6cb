package unnamed;

import android.view.View;
import android.widget.Toast;

import com.quararex.cloudary.PageOrderMulitChapter;
import com.quararex.cloudary.R;

/**
 * OK of PageOrderMulitChapter's chapter count question: orders the typed number of chapters (the
 * offered count when nothing is typed); from the named chapter on when the page names one.
 */
public final class CountConfirmClickListener implements View.OnClickListener {
    final PageOrderMulitChapter page;

    public CountConfirmClickListener(PageOrderMulitChapter page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        String typed = PageOrderMulitChapter.getInputEdit(page).getText().toString().trim();
        int count;
        try {
            count = typed.length() == 0 ? PageOrderMulitChapter.getChapterCount(page) : Integer.parseInt(typed);
        } catch (NumberFormatException e) {
            count = 0;
        }
        if (count <= 0) {
            Toast.makeText(page, R.string.txt_purchasecount, Toast.LENGTH_SHORT).show();
            return;
        }
        String lowUrl = PageOrderMulitChapter.getLowUrl(page);
        String unpaid = String.valueOf(PageOrderMulitChapter.getUnpaidAmount(page));
        String purchaseType = String.valueOf(PageOrderMulitChapter.getPurchaseType(page));
        if (lowUrl != null && lowUrl.length() > 0) {
            PageOrderMulitChapter.runBatchPurchaseTask(page, purchaseType, unpaid, String.valueOf(count), 1, 0,
                    PageOrderMulitChapter.getPurchaseType(page), PageOrderMulitChapter.getChapters(page));
        } else {
            PageOrderMulitChapter.runPurchaseTask(page, purchaseType, unpaid, String.valueOf(count), 0, 0);
        }
    }
}
