/*
 * Write handle for one cache entry. While it is the entry's currentEditor, newOutputStream writes
 * to the entry's dirty file for index 0 through a stream that records failures in hasErrors.
 * commit then hands the result to the DiskCache.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Editor {
  final DiskCache cache;
  final Entry entry;
  boolean hasErrors;

  Editor(DiskCache cache, Entry entry, byte b) {
    this(cache, entry);
  }

  private Editor(DiskCache cache, Entry entry) {
    this.cache = cache;
    this.entry = entry;
  }

  public final OutputStream newOutputStream() throws FileNotFoundException {
    synchronized (this.cache) {
      // An editor that is no longer the entry's current editor cannot open new streams.
      if (this.entry.currentEditor != this) {
        throw new IllegalStateException();
      }

      return new FaultHidingOutputStream(this, new FileOutputStream(this.entry.getDirtyFile(0)));
    }
  }

  public final void commit() throws IOException {
    // A failed write completes the edit as unsuccessful and then removes the key from the cache.
    if (this.hasErrors) {
      this.cache.completeEdit(this, false);
      this.cache.remove(this.entry.key);
    } else {
      this.cache.completeEdit(this, true);
    }
  }
}
