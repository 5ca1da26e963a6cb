package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quararex.cloudary.PageOrderMulitChapter;

/** "com.android.cloudary.pageclose" (sent after a top-up went through): the order page closes. */
public final class PageCloseReceiver extends BroadcastReceiver {
    final PageOrderMulitChapter page;

    public PageCloseReceiver(PageOrderMulitChapter page) {
        this.page = page;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        page.finish();
    }
}
