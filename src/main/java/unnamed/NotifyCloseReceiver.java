package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quararex.cloudary.TabHostActivity;

/** "com.android.cloudary.notifyclose": takes down the frame's coupon notification. */
public final class NotifyCloseReceiver extends BroadcastReceiver {
    private final TabHostActivity activity;

    public NotifyCloseReceiver(TabHostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        TabHostActivity.cancelNotification(activity);
    }
}
