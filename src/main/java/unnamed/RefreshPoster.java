/*
 * A single shared poster queues a PollRunnable on a Handler bound to the looper of the thread that
 * first loads this class.
 */
package unnamed;

import android.os.Handler;

public final class RefreshPoster {
   private static RefreshPoster instance = new RefreshPoster();
   Handler handler = new Handler();
   Runnable refreshTask = new PollRunnable(this);

   private RefreshPoster() {
   }

   public static RefreshPoster getInstance() {
      return instance;
   }

   public final void postRefresh() {
      this.handler.post(this.refreshTask);
   }
}
