/*
 * Resumes the next queued task, then reposts the holder's check runnable after 400 ms, which keeps
 * a polling cycle going.
 */
package unnamed;

import com.quararex.recommend.task.TaskScheduler;

final class RefreshHolderRunnable implements Runnable {
   final RecommendScheduler holder;

   RefreshHolderRunnable(RecommendScheduler holder) {
      this.holder = holder;
   }

   @Override
   public final void run() {
      TaskScheduler taskManager = this.holder.taskManager;
      TaskScheduler.resumeNextTask();
      this.holder.handler.postDelayed(this.holder.checkRunnable, 400L);
   }
}
