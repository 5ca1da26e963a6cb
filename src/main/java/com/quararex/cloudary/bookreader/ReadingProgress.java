/*
 * Mutable holder for a reading position: text, offset and index, which start as an empty string
 * and zeros.
 */
package com.quararex.cloudary.bookreader;

public final class ReadingProgress {

    public String text = "";

    public long offset = 0;

    public int index = 0;

    public ReadingProgress() {
    }
}
