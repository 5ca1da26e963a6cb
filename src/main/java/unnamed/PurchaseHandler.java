package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.cloudary.PageOrderMulitChapter;
import com.quararex.cloudary.PageRechargeChoose;
import com.quararex.cloudary.R;
import com.quararex.cloudary.order.ChapterOrderInfo;

/**
 * The end of an order of PageOrderMulitChapter (message 1, the ItemResult in obj): the progress
 * dialog closes; an order paid in full tells how many chapters were bought and closes the page
 * with RESULT_OK; a balance too low (300001) opens the top-up page; any other failure shows its
 * text.
 */
public final class PurchaseHandler extends Handler {
    private static final int BALANCE_TOO_LOW = 300001;
    final PageOrderMulitChapter page;

    public PurchaseHandler(PageOrderMulitChapter page) {
        this.page = page;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what != 1 || page.isFinishing()) {
            return;
        }
        if (PageOrderMulitChapter.getProgressDialog(page).isShowing()) {
            PageOrderMulitChapter.getProgressDialog(page).dismiss();
        }
        ItemResult result = (ItemResult) msg.obj;
        ChapterOrderInfo info = result == null ? null : (ChapterOrderInfo) result.getItem();
        int code = info != null ? info.getCode() : result != null ? result.getResponseCode() : -1;
        if (info != null && code == 0) {
            Toast.makeText(page, page.getString(R.string.txt_purchase_chp_count) + info.getChapters().size(),
                    Toast.LENGTH_SHORT).show();
            page.setResult(Activity.RESULT_OK);
            page.finish();
        } else if (code == BALANCE_TOO_LOW) {
            Toast.makeText(page, R.string.purchase_3105, Toast.LENGTH_SHORT).show();
            page.startActivity(new Intent(page, PageRechargeChoose.class));
        } else {
            String text = info != null && info.getMessage().length() > 0 ? info.getMessage()
                    : result != null && result.getMessage().length() > 0 ? result.getMessage() : page.getErrorMessage(code);
            Toast.makeText(page, text, Toast.LENGTH_SHORT).show();
        }
    }
}
