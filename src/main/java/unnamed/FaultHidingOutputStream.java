/*
 * Stream returned by Editor.newOutputStream. It forwards every write, flush and close to the
 * wrapped file stream and turns any IOException into editor.hasErrors = true, so Editor.commit
 * later sees the failure and removes the entry.
 */
package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

// Swallows I/O errors and marks the owning editor as failed instead.
final class FaultHidingOutputStream extends FilterOutputStream {
  final Editor editor;

  FaultHidingOutputStream(Editor editor, OutputStream out) {
    super(out);
    this.editor = editor;
  }

  @Override
  public final void write(int oneByte) {
    try {
      this.out.write(oneByte);
    } catch (IOException e) {
      this.editor.hasErrors = true;
    }
  }

  /**
   * Overridden so bulk writes reach the underlying stream in one call instead of
   * FilterOutputStream's byte-by-byte loop, with the same error capture.
   */
  @Override
  public final void write(byte[] buffer, int offset, int length) {
    try {
      this.out.write(buffer, offset, length);
    } catch (IOException e) {
      this.editor.hasErrors = true;
    }
  }

  @Override
  public final void close() {
    try {
      this.out.close();
    } catch (IOException e) {
      this.editor.hasErrors = true;
    }
  }

  @Override
  public final void flush() {
    try {
      this.out.flush();
    } catch (IOException e) {
      this.editor.hasErrors = true;
    }
  }
}
