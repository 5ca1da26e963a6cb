package unnamed;

import android.os.Message;

import com.quararex.sdw.woa.recommend.PublicSoftWareListActivity;

import java.util.ArrayList;

/** Tells the list screen's handler that the list is there (message 1) or could not be had (2). */
public final class ListLoadCallback {
    private final PublicSoftWareListActivity activity;

    public ListLoadCallback(PublicSoftWareListActivity activity) {
        this.activity = activity;
    }

    public final void onLoaded(ArrayList list) {
        Message msg = new Message();
        msg.what = list != null && list.size() > 0 ? 1 : 2;
        PublicSoftWareListActivity.getMessageHandler(activity).sendMessage(msg);
    }
}
