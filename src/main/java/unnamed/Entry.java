/*
 * Per-key record in DiskCache. It holds the byte length of each of the cache's valueCount values,
 * whether a readable version exists, and the editor now writing the entry. Files live in the cache
 * directory as key.i, with key.i.tmp for writes in progress.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

final class Entry {
  final DiskCache cache;
  final String key;
  final long[] lengths;
  boolean readable;
  Editor currentEditor;

  Entry(DiskCache cache, String key, byte b) {
    this(cache, key);
  }

  private Entry(DiskCache cache, String key) {
    this.cache = cache;
    this.key = key;
    this.lengths = new long[cache.valueCount];
  }

  /**
   * Parses the length fields of a journal line. A wrong field count or a non-numeric field becomes
   * an IOException, and fields before a bad one may already have been stored.
   */
  void setLengths(String[] strings) throws IOException {
    if (strings.length != this.cache.valueCount) {
      throw new IOException("unexpected journal line: " + Arrays.toString(strings));
    }
    try {
      for (int i = 0; i < strings.length; i++) {
        this.lengths[i] = Long.parseLong(strings[i]);
      }
    } catch (NumberFormatException e) {
      throw new IOException("unexpected journal line: " + Arrays.toString(strings));
    }
  }

  public final String getLengthsString()
  {
    StringBuilder result = new StringBuilder();
    for (long size : this.lengths) {
      // Each length is preceded by a space, so lengths {12, 40} give " 12 40", ready to append
      // after the key in a journal line.
      result.append(' ').append(size);
    }
    return result.toString();
  }

  public final File getCleanFile(int i)
  {
    return new File(this.cache.directory, this.key + "." + i);
  }

  public final File getDirtyFile(int i) {
    return new File(this.cache.directory, this.key + "." + i + ".tmp");
  }
}
