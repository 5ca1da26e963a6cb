package unnamed;

import android.os.Message;

import com.quararex.sdw.woa.recommend.SoftWareDetailActivity;

/** Stores the fetched details on the screen and tells its handler: 1 loaded, 2 failed. */
public final class DetailLoadCallback {
    private final SoftWareDetailActivity activity;

    public DetailLoadCallback(SoftWareDetailActivity activity) {
        this.activity = activity;
    }

    public final void onLoaded(SoftwareInfo info) {
        Message msg = new Message();
        if (info != null) {
            SoftWareDetailActivity.setSoftwareInfo(activity, info);
            msg.what = 1;
        } else {
            msg.what = 2;
        }
        SoftWareDetailActivity.getDetailHandler(activity).sendMessage(msg);
    }
}
