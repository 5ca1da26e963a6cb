package unnamed;

import com.quararex.cloudary.PageOrderMulitChapter;

/**
 * PageOrderMulitChapter.startPurchase: orders the page's chapters (its "chapters" ids) from the
 * given position in that list on, its chapter count at most, and hands the reply to the page's
 * PurchaseHandler.
 */
public final class PurchaseThread extends Thread {
    final PageOrderMulitChapter page;
    final int startChapterPosition;

    public PurchaseThread(PageOrderMulitChapter page, int startChapterPosition) {
        this.page = page;
        this.startChapterPosition = startChapterPosition;
    }

    @Override
    public final void run() {
        String chapters = PageOrderMulitChapter.getChapters(page);
        String ids = null;
        if (chapters != null && chapters.length() > 0) {
            String[] all = chapters.split(",");
            StringBuilder from = new StringBuilder();
            for (int i = Math.max(startChapterPosition, 0); i < all.length; i++) {
                from.append(from.length() > 0 ? "," : "").append(all[i].trim());
            }
            ids = from.toString();
        }
        int count = Math.max(PageOrderMulitChapter.getChapterCount(page), 0);
        PurchaseTask.deliver(page, PurchaseTask.order(page, ids, count, false));
    }
}
