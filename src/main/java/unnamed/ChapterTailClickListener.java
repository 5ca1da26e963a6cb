/*
 * Tapping the tail row calls the activity's loadChapters(true), unless its load task is already
 * running.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

final class ChapterTailClickListener implements View.OnClickListener {
  final ChapterListAdapter adapter;

  ChapterTailClickListener(ChapterListAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public final void onClick(View v) {
    if (adapter.activity.loadTask.getStatus() != AsyncTask.Status.RUNNING) {
      adapter.activity.loadChapters(true);
    }
  }
}
