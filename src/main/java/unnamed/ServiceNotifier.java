package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.quararex.cloudary.R;
import com.quararex.cloudary.TabHostActivity;
import com.quararex.cloudary.service.NetService;

/**
 * NetService's status bar notice: an ongoing one while books are updated (showProgress), taken
 * down when the service is done (showResult) or closed (cancelAll). Tapping it opens the shelf.
 */
public final class ServiceNotifier {
    private static final int PROGRESS_ID = 1000;
    private final NetService service;
    private final NotificationManager manager;
    private boolean shown;

    public ServiceNotifier(NetService service) {
        this.service = service;
        this.manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public final synchronized void reset() {
        shown = false;
    }

    public final synchronized void showProgress(String title, String text) {
        Intent intent = new Intent(service, TabHostActivity.class);
        intent.putExtra("TABID", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(service).setSmallIcon(R.drawable.icon_notifation)
                .setContentTitle(title).setContentText(text).setOngoing(true).setContentIntent(contentIntent).build();
        manager.notify(PROGRESS_ID, notification);
        shown = true;
    }

    /** The work is over: the progress notice goes. */
    public final synchronized void showResult(int notifyId, int notifyLevel) {
        if (shown) {
            manager.cancel(PROGRESS_ID);
            shown = false;
        }
    }

    public final synchronized void cancelAll() {
        manager.cancel(PROGRESS_ID);
        shown = false;
    }
}
