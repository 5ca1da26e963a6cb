package unnamed;

import android.content.Context;

import com.quararex.cloudary.util.Logger;

/** The first start of a day: tells the book service that this device (and user) is active. */
public final class DailyLoginThread extends Thread {
    private final Context context;

    public DailyLoginThread(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public final void run() {
        try {
            ApiClient.getInstance().sendRequest(RequestFactory.keepAlive(context, 0));
        } catch (Exception e) {
            Logger.getInstance().debug("DailyLoginThread", "keep alive failed: " + e);
        }
    }
}
