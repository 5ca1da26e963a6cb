package unnamed;

import android.os.AsyncTask;
import android.os.Message;

import com.quararex.cloudary.PageOrderMulitChapter;

import java.util.ArrayList;

/**
 * Orders chapters for PageOrderMulitChapter: the whole book (isWhole 1), or the next
 * buyLastNChapters unpaid chapters. The reply (an ItemResult holding the ChapterOrderInfo, whose
 * parsing stores the bought chapters' keys) goes to the page's PurchaseHandler.
 */
public class PurchaseTask extends AsyncTask<Void, Void, ItemResult> {
    final PageOrderMulitChapter page;
    final String purchaseType;
    final String unpaidAmount;
    final String buyLastNChapters;
    final int isLowUrl;
    final int isWhole;

    public PurchaseTask(PageOrderMulitChapter page, String purchaseType, String unpaidAmount,
            String buyLastNChapters, int isLowUrl, int isWhole) {
        this.page = page;
        this.purchaseType = purchaseType;
        this.unpaidAmount = unpaidAmount;
        this.buyLastNChapters = buyLastNChapters;
        this.isLowUrl = isLowUrl;
        this.isWhole = isWhole;
    }

    /**
     * The order request: the whole book, or the listed chapter ids (comma separated, or null for
     * the first unpaid ones) up to orderNum of them (0: no limit). Null when the request fails.
     */
    static ItemResult order(PageOrderMulitChapter page, String chapterIds, int orderNum, boolean whole) {
        String rpid = String.valueOf(PageOrderMulitChapter.getBookRid(page));
        String bookId = String.valueOf(PageOrderMulitChapter.getBookId(page));
        ArrayList request = whole ? RequestFactory.orderAllChapters(rpid, bookId)
                : RequestFactory.orderMultiChapters(rpid, bookId, chapterIds, orderNum);
        try {
            return ApiClient.getInstance().requestOrderInfo(request, rpid, bookId);
        } catch (Exception e) {
            return null;
        }
    }

    /** Hands an order reply to the page's PurchaseHandler. */
    static void deliver(PageOrderMulitChapter page, ItemResult result) {
        Message message = page.messageHandler.obtainMessage(1, result);
        page.messageHandler.sendMessage(message);
    }

    /** The chapter ids this order is limited to (comma separated); null for the first unpaid ones. */
    String chapterIds() {
        return null;
    }

    @Override
    protected final void onPreExecute() {
        PageOrderMulitChapter.getProgressDialog(page).show();
    }

    @Override
    protected final ItemResult doInBackground(Void... params) {
        int count = 0;
        try {
            count = Integer.parseInt(buyLastNChapters);
        } catch (NumberFormatException e) {
        }
        return order(page, chapterIds(), count, isWhole == 1);
    }

    @Override
    protected final void onPostExecute(ItemResult result) {
        deliver(page, result);
    }
}
