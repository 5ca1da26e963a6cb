/*
 * Background task that takes the DiskCache lock, trims the cache to its size limit and rebuilds
 * the journal when the cache reports that one is needed.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.Callable;

final class CleanupCallable implements Callable<Void> {
  final DiskCache cache;

  CleanupCallable(DiskCache cache) {
    this.cache = cache;
  }

  @Override
  public final Void call() throws IOException {
    synchronized (this.cache) {
      // A null journal writer is treated as a closed cache, so the task then does nothing.
      if (this.cache.journalWriter != null) {
        this.cache.trimToSize();
        if (this.cache.journalRebuildRequired()) {
          this.cache.rebuildJournal();
          this.cache.onJournalRebuilt();
        }
      }
    }

    return null;
  }
}
