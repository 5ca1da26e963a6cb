package com.quararex.cloudary.bookreader;

import java.util.ArrayList;

/**
 * The characters of one text line as CharIndexPair items, each keeping its index in the
 * untrimmed line, so that laid-out pieces can be mapped back to file bytes.
 */
final class CharSequenceList extends ArrayList<CharIndexPair> {

    public final String toText() {
        StringBuilder sb = new StringBuilder(size());
        for (int i = 0; i < size(); i++) {
            sb.append(get(i).character);
        }
        return sb.toString();
    }

    /**
     * Drops leading and trailing blanks (control characters, spaces and full-width spaces), as
     * TxtBookPager.trimWhitespace does for strings. When the line starts a paragraph (atStart)
     * and keeps any text, two full-width spaces are put in front as indent; they carry the index
     * just before the first kept character. Returns null when nothing is left.
     */
    public final CharSequenceList trimWhitespace(Boolean atStart) {
        int start = 0;
        while (start < size() && isBlank(get(start).character)) {
            start++;
        }
        int end = size() - 1;
        while (end >= start && isBlank(get(end).character)) {
            end--;
        }
        if (start > end) {
            return null;
        }
        CharSequenceList trimmed = new CharSequenceList();
        if (atStart != null && atStart.booleanValue()) {
            int indentIndex = get(start).index - 1;
            trimmed.add(new CharIndexPair('\u3000', indentIndex));
            trimmed.add(new CharIndexPair('\u3000', indentIndex));
        }
        for (int i = start; i <= end; i++) {
            trimmed.add(get(i));
        }
        return trimmed;
    }

    private static boolean isBlank(char c) {
        return c < '!' || c == '\u3000';
    }
}
