package unnamed;

import com.quararex.cloudary.PageOrderMulitChapter;

/**
 * Orders for PageOrderMulitChapter the chapters the page was given (its "chapters" ids, passed
 * as endChapter) from the named chapter on, at most buyLastNChapters of them; the reply goes to
 * the page's PurchaseHandler, as PurchaseTask's does.
 */
public final class BatchPurchaseTask extends PurchaseTask {
    final int chapterPurchaseType;
    final String endChapter;

    public BatchPurchaseTask(PageOrderMulitChapter page, String purchaseType, String unpaidAmount,
            String buyLastNChapters, int isLowUrl, int isWhole, int chapterPurchaseType, String endChapter) {
        super(page, purchaseType, unpaidAmount, buyLastNChapters, isLowUrl, isWhole);
        this.chapterPurchaseType = chapterPurchaseType;
        this.endChapter = endChapter;
    }

    @Override
    final String chapterIds() {
        return endChapter;
    }
}
