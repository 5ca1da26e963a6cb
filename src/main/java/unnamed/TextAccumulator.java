/*
 * Collects character chunks into a growing buffer, dropping any whitespace that comes before the
 * first non-whitespace character.
 */
package unnamed;

public final class TextAccumulator {
    private char[] buffer;

    private int length;

    private StringBuilder text;

    private byte[] myPlainTextBytes;

    private boolean collecting;

    private boolean started;

    public TextAccumulator() {
        buffer = new char[4096];
        text = new StringBuilder();
        myPlainTextBytes = new byte[20];
        collecting = false;
        started = false;
    }

    /**
     * The parameters text and length shadow the fields, which are reached through this.
     */
    public final void append(char[] text, int start, int length) {
    	int begin = start;
        if (length != 0) {
            if (!collecting) {
                // For example, a first call with "  ab" stores "ab", a later "  c" keeps its
                // spaces, and an all-whitespace first call stores nothing.
                if (!started) {
                    while (length > 0) {
                        char c = text[begin];
                        if (!Character.isWhitespace(c)) {
                            break;
                        }
                        --length;
                        ++begin;
                    }
                    if (length == 0) {
                        return;
                    }
                }
                started = true;
            }
            int j = this.length + length;
            // Grows to exactly the needed size; for example, 4000 chars held plus 200 new gives a
            // 4200-char array.
            if (buffer.length < j) {
                char[] oldBuffer = buffer;
                char[] newBuffer = new char[j];
                if (this.length > 0) {
                    System.arraycopy(oldBuffer, 0, newBuffer, 0, this.length);
                }
                buffer = newBuffer;
            }
            System.arraycopy(text, begin, buffer, this.length, length);
            this.length = j;
            if (collecting) {
                char[] current = buffer;
                if (length != 0) {
                    this.text.append(current, this.length - length, length);
                }
            }
        }
    }

}
