/*
 * Stand-in for the bundled login SDK's one-tap login launcher (outside SDK): waits for the SDK
 * start-up to end, then starts MobileLoginTask on the main thread; after a failed retry the
 * caller is asked for a mobile number (-10801101).
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class LaunchTask implements Runnable {
    private final Context context;
    private final MobileLoginCallback callback;

    public LaunchTask(Context context, MobileLoginCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void run() {
        long start = System.currentTimeMillis();
        while (LoginStatus.isRunning() && System.currentTimeMillis() - start < 20000L) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                break;
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                FastLoginCallBack fastCallback = new FastLoginCallBack(true, callback, 2, context, false, null);
                new MobileLoginTask(context, fastCallback, false, null).execute(new String[0]);
            }
        });
    }
}
